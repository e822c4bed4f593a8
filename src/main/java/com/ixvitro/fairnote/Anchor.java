/*
 * Anchor is one connection point on a LayoutElement that can be linked to another anchor with a
 * margin. connect stores the target and adds this anchor to the target's dependents set, so each
 * link is known from both ends. reset removes that back-link and clears the state.
 * isValidConnection decides which type pairs may link, and getOpposingAnchor finds the anchor on
 * the other side of the same owner. getMargin picks between margin and gonePriority from the
 * owners' visibility, while resolve and addToSolver feed the solver.
 */
package com.ixvitro.fairnote;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class Anchor
{
    /**
     * Anchor this one is linked to, or null when unlinked; isConnected tests only this field.
     */
    public Anchor target;
    public int margin = 0;
    /**
     * Anchors whose target is this one. connect creates the set lazily and reset sets it back to
     * null once its last member leaves, so readers must handle null.
     */
    public HashSet<Anchor> dependents = null;
    public final int type;
    public SolverVariable solverVariable;
    public int finalValue;
    /**
     * Integer.MIN_VALUE means no alternate margin. Any other value replaces margin in getMargin
     * while the target's owner has visibility 8.
     */
    public int gonePriority = Integer.MIN_VALUE;
    /**
     * Guards finalValue: getFinalValue returns 0 until setFinalValue has run.
     */
    public boolean hasFinalValue;
    public final LayoutElement owner;

    public Anchor(LayoutElement owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    public final void setFinalValue(int n) {
        this.finalValue = n;
        this.hasFinalValue = true;
    }

    /**
     * Creates the variable on the first call and resets the same instance on later calls, so
     * repeated solves reuse one object.
     */
    public final void resolve() {
        SolverVariable variable = this.solverVariable;
        if (variable == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            variable.reset();
        }
    }

    public final void reset() {
        Anchor current = this.target;
        // Takes this anchor out of the old target's dependents and drops that set when it becomes
        // empty, keeping the "null or non-empty" rule for dependents.
        if (current != null) {
            HashSet<Anchor> set = current.dependents;
            if (set != null) {
                set.remove(this);
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.gonePriority = Integer.MIN_VALUE;
        this.hasFinalValue = false;
        this.finalValue = 0;
    }

    /**
     * Different types are checked by the ordinal of this anchor's type. Ordinals 0, 7 and 8 reject
     * all. Ordinals 1 and 3 accept type 2 or 4, or type 8 on a SpecialElement. Ordinals 2 and 4
     * accept 3 or 5, or type 9 on a SpecialElement. Ordinal 5 rejects 2 and 4, and ordinal 6
     * rejects 6, 8 and 9. Example: ordinal 1 against type 8 on a SpecialElement fails the first
     * test, then passes the second, so it returns true.
     */
    public final boolean isValidConnection(Anchor other) {
        if (other == null) {
            return false;
        }
        LayoutElement otherOwner = other.owner;
        int otherType = other.type;
        int ownType = this.type;
        boolean valid = true;
        if (otherType != ownType) {
            switch (StringUtils.ordinal(ownType)) {
                case 0: 
                case 7: 
                case 8: {
                    return false;
                }
                case 1: 
                case 3: {
                    valid = otherType == 2 || otherType == 4;
                    if (otherOwner instanceof SpecialElement) {
                        if (valid) break;
                        valid = otherType == 8;
                        break;
                    }
                    break;
                }
                case 2: 
                case 4: {
                    valid = otherType == 3 || otherType == 5;
                    if (otherOwner instanceof SpecialElement) {
                        if (valid) break;
                        valid = otherType == 9;
                        break;
                    }
                    break;
                }
                case 5: {
                    if (otherType == 2) return false;
                    if (otherType == 4) return false;
                    break;
                }
                case 6: {
                    if (otherType == 6) return false;
                    if (otherType == 8) return false;
                    if (otherType == 9) return false;
                    break;
                }
                default: {
                    throw new AssertionError((Object)StringUtils.name(ownType));
                }
            }
        } else {
            // Equal types always match, except type 6, which also needs both owners to have
            // hasBaseline.
            if (this.type != 6) return valid;
            valid = otherOwner.hasBaseline && this.owner.hasBaseline;
        }
        return valid;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Returns true as soon as one dependent's opposing anchor on its own owner has a target.
     * Returns false when there are no dependents.
     */
    public final boolean hasSolvedDependents() {
        HashSet<Anchor> set = this.dependents;
        if (set == null) {
            return false;
        }
        Iterator<Anchor> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getOpposingAnchor().isConnected()) continue;
            return true;
        }
        return false;
    }

    /**
     * Pairs by ordinal: 1 gives rightAnchor, 3 gives leftAnchor, 2 gives bottomAnchor and 4 gives
     * topAnchor. Ordinals 0 and 5 to 8 return null, and any other ordinal throws.
     */
    public final Anchor getOpposingAnchor() {
        switch (StringUtils.ordinal(this.type)) {
            default: {
                throw new AssertionError((Object)StringUtils.name(this.type));
            }
            case 0: 
            case 5: 
            case 6: 
            case 7: 
            case 8: {
                return null;
            }
            case 1: {
                return this.owner.rightAnchor;
            }
            case 3: {
                return this.owner.leftAnchor;
            }
            case 2: {
                return this.owner.bottomAnchor;
            }
            // Ordinal 4 leaves the switch and reaches the topAnchor return below.
            case 4: 
        }
        return this.owner.topAnchor;
    }

    /**
     * Returns 0 when the owner's visibility is 8. Otherwise it returns gonePriority if that is set
     * and the target's owner has visibility 8, and margin in all other cases. Example: margin 16,
     * gonePriority 4 and a target owner at visibility 8 give 4.
     */
    public final int getMargin() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        int n = this.gonePriority;
        if (n != Integer.MIN_VALUE) {
            Anchor current = this.target;
            if (current != null && current.owner.visibility == 8) {
                return this.gonePriority;
            }
        }
        return this.margin;
    }

    public final int getFinalValue() {
        if (this.hasFinalValue) {
            return this.finalValue;
        }
        return 0;
    }

    public final String toString() {
        return this.owner.debugName + ":" + StringUtils.name(this.type);
    }

    /**
     * Hands each dependent's owner to BiometricSettings.addToGroup with the same group, list and
     * solver; does nothing when there are no dependents.
     */
    public final void addToSolver(int group, Solver solver, ArrayList<LayoutElement> widgets) {
        HashSet<Anchor> set = this.dependents;
        if (set != null) {
            Iterator<Anchor> iterator = set.iterator();
            while (iterator.hasNext()) {
                BiometricSettings.addToGroup(iterator.next().owner, group, widgets, solver);
            }
        }
    }

    /**
     * A null other disconnects through reset and still reports success. force skips
     * isValidConnection, so it can link any pair of types.
     */
    public final boolean connect(Anchor other, int margin, int gonePriority, boolean force) {
        if (other == null) {
            this.reset();
            return true;
        }
        if (!force && !this.isValidConnection(other)) {
            return false;
        }
        // The target is set before its dependents set is ensured, so the lines below add this
        // anchor to the set that was just created or already existed.
        this.target = other;
        if (other.dependents == null) {
            other.dependents = new HashSet<>();
        }
        HashSet<Anchor> set = this.target.dependents;
        if (set != null) {
            set.add(this);
        }
        this.margin = margin;
        this.gonePriority = gonePriority;
        return true;
    }

    /**
     * Validated link with no alternate margin.
     */
    public final void connect(Anchor anchor, int margin) {
        this.connect(anchor, margin, Integer.MIN_VALUE, false);
    }
}
