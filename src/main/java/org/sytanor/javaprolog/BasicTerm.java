/*
 * Shared base for terms: it supplies arity-zero defaults that subclasses override, writes a term
 * as Prolog text with list shorthand, collects variables, and checks whether a variable occurs in
 * a term. Printing and occurs both go through getBinding, which here returns the term itself, so a
 * subclass that overrides getBinding changes what both of them see.
 */
package org.sytanor.javaprolog;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class BasicTerm implements Term {

    String functor;

    public BasicTerm(String functor) {
        this.functor = functor;
    }

    public int getArity() {
        return 0;
    }

    public String getFunctor() {
        return functor;
    }
    
    public boolean isVariable() {
        return false;
    }
    
    public boolean isUnboundVariable() {
        return false;
    }

    public boolean hasBinding() {
        return false;
    }

    public Term getTerm(int i) {
        return null;
    }
    
    public Term getBinding() {
        return this;
    }

    /**
     * Starts at top level, so a list term writes its own opening "[".
     */
    public String toString(boolean asSelf) {

        return toString(asSelf, true); // start top-level lists off with "["
    }

    /**
     * Lists print without their opening "[". The caller writes it, either as topLevel or as a
     * parent argument, and the list writes "]" on reaching its "[]" tail. So .(a,.(b,[])) gives
     * "[a,b]", .(a,c) gives "[a|c]", and "[]" itself prints as "[]".
     */
    public String toString(boolean asSelf, boolean topLevel) {

        // With asSelf, a variable prints its own name rather than what it is bound to, as in the
        // "X = value" lines that solve writes.
        if (asSelf && isVariable()) {
            return functor;
        }
        Term term = getBinding();
        int arity = term.getArity();
        if (arity == 0) {
            return term.getFunctor();
        }
        else {
            StringBuffer b = new StringBuffer();
            String f = term.getFunctor();
            if (!f.equals(".")) {
                b.append(term.getFunctor());
                b.append("(");
                // Arguments are numbered from 1. A list argument gets its "[" written here because
                // its own call runs with topLevel false.
                for (int i = 1; i <= arity; i++) {
                    Term child = term.getTerm(i);
                    if (asSelf && child.isVariable()) {
                        // Quell the inclination this might otherwise have to write a
                        // list out as a list.
                    }
                    else if (child.getFunctor().equals(".")) {
                        b.append("[");
                    }
                    b.append(child.toString(asSelf, false));
                    if (i < arity) {
                        b.append(",");
                    }
                }
                b.append(")");
            }
            else {
                if (topLevel) {
                    b.append("[");
                }
                // The head of the list prints as a top-level term, so a nested list keeps its
                // brackets: .(.(a,[]),[]) gives "[[a]]".
                b.append(term.getTerm(1).toString(asSelf));
                Term t2 = term.getTerm(2);
                if (asSelf && t2.isVariable()) {
                    b.append("|" + t2.toString(asSelf, false) + "]");
                }
                else if (t2.getFunctor().equals(".")) {
                    // A list tail continues with a comma and no new "[", so .(a,.(b,[])) is joined
                    // as "a" + "," + "b]".
                    b.append("," + t2.toString(asSelf, false));
                }
                else if (t2.getFunctor().equals("[]")) {
                    b.append("]");
                }
                else {
                    b.append("|" + t2.toString(asSelf, false) + "]");
                }
            }
            return b.toString();
        }
    }

    public String toString() {
        return toString(false);
    }

    /**
     * Adds each variable not already present, judged by equals, in left-to-right order. It returns
     * the same list so calls can chain.
     */
    public ArrayList getVars(ArrayList varList) {

        if (isVariable() && !varList.contains(this)) {
            varList.add(this);
        }
        else if (getArity() > 0) {
            for (int i = 1; i <= getArity(); i++) {
                getTerm(i).getVars(varList);
            }
        }

        return varList;
    }

    public boolean occurs(Term var) {
        // Compares by reference against the resolved term, then searches the arguments depth first
        // and stops at the first hit.
        if (var == getBinding()) {
            return true;
        }
        else {
            for (int i = 1; i <= getArity(); i++) {
                if (getTerm(i).occurs(var)) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract Term duplicate(Hashtable vars);
    public abstract boolean unify(Term t, Valid v);

}
