/*
 * Empty abstract layer over BaseComponent that adds no fields or methods.
 */
package com.ixvitro.fairnote;

public abstract class AbstractPropertyBase extends BaseComponent
{
}
