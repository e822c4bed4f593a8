/*
 * Builds one SchemaLoader over a new ProtoSchema at class load and wraps it with
 * ProviderUtils.wrap; get returns the delegate's result cast to ProtoSchema.
 */
package com.ixvitro.fairnote;

/** The singleton provider of a {@link ProtoSchema}. */
public final class SingletonProvider implements Provider {
  public static final SingletonProvider INSTANCE = new SingletonProvider();

  public final Provider delegate;

  public SingletonProvider() {
    ProtoSchema creator = new ProtoSchema();
    SchemaLoader schemaLoader = new SchemaLoader(creator);
    delegate = ProviderUtils.wrap(schemaLoader);
  }

  @Override
  public final ProtoSchema get() {
    return (ProtoSchema) delegate.get();
  }
}
