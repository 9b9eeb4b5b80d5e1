/*
 * A functor with an array of argument terms addressed from 1. Unification walks the arguments in
 * pairs, and copying rebuilds the array one argument at a time with a single shared variable
 * table.
 */
package org.sytanor.javaprolog;

import java.util.Hashtable;

public class CompoundTerm extends BasicTerm {

    private Term[] terms;

    public CompoundTerm(String functor, Term[] terms) {
        super(functor);
        // The array is kept as passed, not copied, so later changes the caller makes to it show
        // through.
        this.terms = terms;
    }

    public CompoundTerm(String functor, Term t1) {
        super(functor);
        terms = new Term[1];
        terms[0] = t1;
    }

    public CompoundTerm(String functor, Term t1, Term t2) {

        super(functor);

        terms = new Term[2];
        terms[0] = t1;
        terms[1] = t2;
    }

    public CompoundTerm(String functor, Term t1, Term t2, Term t3) {

        super(functor);

        terms = new Term[3];
        terms[0] = t1;
        terms[1] = t2;
        terms[2] = t3;
    }

    public int getArity() {
        return terms.length;
    }

    public Term getTerm(int i) {
        // Index 1 is the first argument; 0 or an index beyond the arity throws
        // ArrayIndexOutOfBoundsException.
        return terms[i - 1];
    }

    public boolean unify(Term t, Valid valid) {

        int tArity = t.getArity();

        if (tArity == 0) {
            if (t.isUnboundVariable()) {
                return t.unify(this, valid);
            }
            else {
                return false;
            }
        }
        else if (tArity == getArity() && functor.equals(t.getFunctor())) {
            for (int i = 0; i < tArity; i++) {
                // Stops at the first argument that fails. Bindings made by earlier arguments are
                // not undone here.
                if (!terms[i].unify(t.getTerm(i + 1), valid)) {
                    return false;
                }
            }
            return true;
        }
        else {
            return false;
        }
    }

    public Term duplicate(Hashtable vars) {

        // Duplicate terms
        int arity = getArity();
        Term[] newTerms = new Term[arity];
        for (int i = 0; i < arity; i++) {
            newTerms[i] = terms[i].duplicate(vars);
        }

        // Return compound term wrapper for new terms
        return new CompoundTerm(getFunctor(), newTerms);
    }

}
