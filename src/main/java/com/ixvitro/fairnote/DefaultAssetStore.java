/*
 * Concrete, final subclass of AssetStoreBase that adds no members, so all its behaviour comes from
 * the base.
 */
package com.ixvitro.fairnote;

public final class DefaultAssetStore extends AssetStoreBase {
}
