/*
 * A constant term with no arguments, whose unification and copying need no bindings or variable
 * table of their own.
 */
package org.sytanor.javaprolog;

import java.util.Hashtable;

public class Atom extends BasicTerm {

    public Atom(String value) {
        super(value);
    }

    public boolean unify(Term t, Valid valid) {
        if (t.getArity() == 0) {
            // An unbound variable is given the work so it records the binding itself; a term with
            // arguments always fails.
            if (t.isUnboundVariable()) {
                return t.unify(this, valid);
            }
            else {
                return t.getFunctor().equals(functor);
            }
        }
        else {
            return false;
        }
    }

    public Term duplicate(Hashtable vars) {
        return new Atom(getFunctor());
    }

}
