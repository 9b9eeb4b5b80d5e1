/*
 * Holds one clause: a head, an optional list of body goals, a flag marking built-ins that run as
 * Java methods, and the operator it was written with. solve calls duplicate to get a fresh copy
 * for each resolution attempt, and toString rebuilds the clause text for listing.
 */
package org.sytanor.javaprolog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Predicate {
    
    private Term head;
    private ArrayList subGoals;
    private boolean systemPredicate;
    private String operator;
    
    public Predicate(Term head) {
        this(head, null, true); // system predicate, run as a Java method
    }
    
    public Predicate(Term head, ArrayList subGoals) {
        this(head, subGoals, false);
    }
    
    public Predicate(Term head, ArrayList<Term> subGoals, boolean systemPredicate) {
        this(head, subGoals, systemPredicate, ":-");
    }

    public Predicate(Term head, ArrayList subGoals, String operator) {
        this(head, subGoals, false, operator);
    }

    public Predicate(Term head, ArrayList subGoals, boolean systemPredicate, String operator) {
        this.head = head;
        this.subGoals = subGoals;
        this.systemPredicate = systemPredicate;
        this.operator = operator;
        // A null operator falls back to ":-", so getOperator never returns null and the "-->"
        // check can call equals on it.
        if (this.operator == null) {
            this.operator = ":-";
        }
    }
    
    public Term getHead() {
        return head;
    }
    
    public boolean isSystemPredicate() {
        return systemPredicate;
    }
    
    public ArrayList getSubGoals() {
        return subGoals;
    }

    /**
     * Duplicate the predicate, substituting all variables with new variables,
     * and binding shared variables between the predicate head and subgoals to
     * the new variables.
     *
     * @return duplicate predicate
     * @see Term#duplicate(Hashtable)
     */
    public Predicate duplicate() {
        
        // Duplicate with Hashtable for variables
        Hashtable vars = new Hashtable();
        
        // Duplicate head
        Term newHead = head.duplicate(vars);
        
        // Duplicate the subgoals
        ArrayList<Term> newGoals = null;
        // Goals go through the same vars table as the head, so a variable named in both becomes
        // one new variable in the copy: p(X) :- q(X) copies to p(X') :- q(X').
        if (subGoals != null) {
            newGoals = new ArrayList<Term>(subGoals.size());
            for (Iterator it = subGoals.iterator(); it.hasNext(); ) {
                Term goal = (Term)it.next();
                // Duplicate subgoal
                newGoals.add(goal.duplicate(vars));
            }
        }
        
        // The operator is not passed on, so the copy takes ":-". solve only reads the head, the
        // body and the flag from copies.
        return new Predicate(newHead, newGoals, systemPredicate);
    }

    public String toString() {
        return toString(false);
    }

    public String toString(boolean asSelf) {
        String str = head.toString();
        // A fact, or a clause with an empty body, prints as its head plus "." only. Otherwise each
        // goal goes on its own tab-indented line, with commas between the goals.
        if (subGoals != null && subGoals.size() != 0) {
            str += " :- \n";
            for (int i = 0; i < subGoals.size(); i++) {
                Term goal = (Term)subGoals.get(i);
                str += "\t" + goal.toString();
                if (i < subGoals.size() - 1) {
                    str += ",\n";
                }
            }
        }
        str += ".";
        return str;
    }

    public String getOperator() {
        return operator;
    }
}
