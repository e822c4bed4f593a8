/*
 * Callable reference bound to a receiver; invoking it returns the simple name of the receiver's
 * class. getReflection caches this object as its own reflection when none is set yet, and toString
 * delegates to any other cached reflection. Equality compares owner name, name, signature and
 * receiver, while the hash code leaves the receiver out.
 */
package com.ixvitro.fairnote;

public final class ReflectivePropertyRef extends CallableRef
      implements BackAction, ReflectedCallable
{
    /**
     * Always false after construction, so getReflection goes through the cached reflection field.
     */
    public final boolean computed;

    public ReflectivePropertyRef(ListNode arity)
    {
        super(arity, Preconditions.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        computed = false;
    }

    public final ReflectedCallable getReflection()
    {
        if (computed)
            return this;

        // An already cached reflection wins; otherwise this object is stored as its own reflection
        // and returned.
        ReflectedCallable cached = reflection;

        if (cached != null)
            return cached;

        reflection = this;
        return this;
    }

    @Override
    public final Object invoke()
    {
        return receiver.getClass().getSimpleName();
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other == this)
            return true;

        if (other instanceof ReflectivePropertyRef)
        {
            CallableRef r = (CallableRef) other;

            // Receivers are compared through AlphaInterpolator.sameReceiver rather than through
            // their equals.
            return getOwnerName().equals(r.getOwnerName())
                   && name.equals(r.name)
                   && signature.equals(r.signature)
                   && AlphaInterpolator.sameReceiver(receiver, r.receiver);
        }
        else if (other instanceof ReflectedCallable)
            return other.equals(getReflection());

        return false;
    }

    @Override
    public final int hashCode()
    {
        // The receiver is left out, so refs that differ only in receiver share a hash code, which
        // stays consistent with equals.
        return ((getOwnerName().hashCode() * 31
                 + name.hashCode()) * 31 + signature.hashCode());
    }

    @Override
    public final String toString()
    {
        ReflectedCallable reflect = getReflection();

        // A different cached reflection supplies the text; only a self-reflection uses the fixed
        // fallback below.
        if (reflect != this)
            return reflect.toString();

        return StringUtils.joinText(new StringBuilder("property "), name, " (Kotlin reflection is not available)");
    }
}
