package org.sytanor.javaprolog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class Prolog extends Thread {

    /**
     * The parser and the answer prompts share this one buffered stdin reader, so input buffered by
     * one is seen by the other.
     */
    private static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    private JavaMethods javaMethods = new JavaMethods(this);
    private Parser parser;
    private Library library;
    private String[] args;

    public static void main(String[] args) {
        new Prolog(args).start();
    }

    public Prolog() {
        this(new String[0]);
    }

    public Prolog(String[] args) {
        this.args = args;
        library = new Library();
        parser = new Parser(in);
        addSystemPredicates(library);
    }

    /**
     * Heads use fresh variables so any argument unifies. The one-argument Predicate constructor
     * marks a clause as run by JavaMethods.
     */
    private void addSystemPredicates(Library library) {

        // Unification
        Variable v = new Variable("V");
        // A user fact =(V,V), not a system predicate. The same Variable in both places makes X = Y
        // unify X with Y once the clause is duplicated.
        library.addPredicate(new Predicate(new CompoundTerm("=", v, v), null));

        // File IO
        library.addPredicate(new Predicate(new CompoundTerm("consult", new Variable("File"))));

        // Console IO
        library.addPredicate(new Predicate(new CompoundTerm("write", new Variable("Term"))));
        library.addPredicate(new Predicate(new Atom("nl")));

        // Display predicates
        library.addPredicate(new Predicate(new CompoundTerm("display", new Variable("Term"))));
        library.addPredicate(new Predicate(new CompoundTerm("display_parse", new Variable("Term"))));

        // Meta-Predicate Handling
        library.addPredicate(new Predicate(new Atom("fail")));
        library.addPredicate(new Predicate(new Atom("listing")));
        library.addPredicate(new Predicate(new Atom("halt")));

        // Predicate manipulation
        library.addPredicate(new Predicate(new CompoundTerm("retractall", new Variable("Term"))));
        library.addPredicate(new Predicate(new CompoundTerm("assertz", new Variable("Term"))));
    }

    public void run() {

        System.out.println("Prolog in Java");

        while (true) {
            System.out.println();
            System.out.print("| ?- ");
            ArrayList goals = parser.parseGoals(in);

            // Eat extra return
            String rest = null;
            try {
                // Discards the rest of the line after the goals' terminating period.
                rest = in.readLine();
            }
            catch (Exception e) {
                System.err.println(e);
            }

            if (goals == null) {
                // A syntax error; at the end of input nothing more can come, so the program ends.
                if (rest == null) {
                    return;
                }
                continue;
            }

            // true means every alternative was tried without the user stopping, so the answer is
            // no.
            if (solve(goals)) {
                System.out.println("no");
            }
        }
    }

    public boolean solve(ArrayList goals) {

        ArrayList varList = new ArrayList();

        // Set up the goals stack. Each call has its own, so a directive solved during a consult
        // leaves the goals of the query that consulted untouched.
        Stack stack = new Stack();
        for (int i = goals.size() - 1; i >= 0; i--) {
            Term goal = (Term)goals.get(i);
            // Pushed in reverse so the first goal is on top.
            stack.push(goal);
            // Query variables, in first-seen order, for printing answers.
            goal.getVars(varList);
        }

        // Execute the main goal
        return solve(stack, varList);
    }

    /**
     * Depth-first search over the goal stack. Returns false to stop the whole search: an accepted
     * answer, an I/O error or an unknown predicate. Returns true to backtrack. On a true return
     * the stack is as it was on entry, and the caller's subgoal pops rely on this.
     */
    public boolean solve(Stack goals, ArrayList varList) {

        // Completely solved?
        if (goals.size() == 0) {
            if (varList.size() > 0) {
                    
                // Output variable bindings
                int numWritten = 0;
                for (Iterator it = varList.iterator(); it.hasNext(); ) {
                    Term var = (Term)it.next();
                    // Only bound variables are listed; if none is, "true" is shown.
                    if (var.hasBinding()) {
                        System.out.println(var.toString(true) + " = " + var.toString(false));
                        numWritten++;
                    }
                }
                if (numWritten == 0) {
                    System.out.print("true");
                }
                    
                // Re-prompts until ";" (next solution) or an empty line or the end of input
                // (stop); any other input is ignored.
                for (; ; ) {
                    System.out.print("  ? ");
                    String answer = null;
                    try {
                        answer = in.readLine();
                    }
                    catch (Exception e) {
                        System.err.println("IO exception: " + e);
                        return false; // failure
                    }

                    if (";".equals(answer)) {
                        return true;
                    }
                    else if (answer == null || answer.equals("")) {
                        return false;
                    }
                }
            }
            else {
                // With no query variables, the first solution ends the search.
                System.out.println("yes");
                return false;
            }
        }

        Term goal = (Term)goals.pop();

        // Handle user-defined or system-defined prolog predicates
        String functor = goal.getFunctor();
        int arity = goal.getArity();

        // Get the list of possible matches for the current goal
        ArrayList predicates = library.getPredicates(functor, arity);
        if (predicates == null) {
            // An undefined predicate stops the whole query, not just this branch, and leaves the
            // goal off the stack.
            System.err.println("EXISTENCE ERROR: no procedure " + functor + "/" + arity);
            return false;
        }

        // The clauses are copied once, so clauses that assertz adds or retractall drops during this
        // loop do not change what is tried for this goal.
        predicates = new ArrayList(predicates);
        int size = predicates.size();

        // Loop through list, unifying with head and solving subgoals
        for (int i = 0; i < size; i++) {

            // Get predicate
            Predicate predicate = (Predicate)predicates.get(i);

            // Duplicate predicate before modifying it
            predicate = predicate.duplicate();

            // Get head
            Term head = predicate.getHead();

            // A fresh Valid per clause, set invalid after each attempt whether or not the head
            // unified.
            Valid v = new Valid();

            // Check whether head unifies with the goal clause
            if (head.unify(goal, v)) {

                boolean shouldRecurse = true; // set to false for system predicates that return false
                int numSubGoals = 0;
                if (predicate.isSystemPredicate()) {
                    // A false result fails this clause without recursing.
                    shouldRecurse = runJavaPredicate(predicate);
                }
                else {
                    // User-defined predicate: add subgoals to goal stack
                    ArrayList subGoals = predicate.getSubGoals();

                    numSubGoals = (subGoals != null ? subGoals.size() : 0);

                    // Add subgoals to the beginning of stack
                    for (int j = numSubGoals - 1; j >= 0; j--) {
                        // The reverse push keeps the first subgoal on top.
                        goals.push(subGoals.get(j));
                    }
                }

                // solve() returns false once the search should stop
                if (shouldRecurse && !solve(goals, varList)) {
                    // A stop propagates straight up; the remaining clauses are not tried.
                    v.setValid(false);
                    return false;
                }

                // Remove this predicate's subgoals from the stack
                for (int j = 0; j < numSubGoals; j++) {
                    // Relies on the recursive call having restored the stack.
                    goals.pop();
                }

            }
            v.setValid(false);
        }

        // Recall the current goal for the next test
        goals.push(goal);

        // The goal popped above was pushed back, restoring the stack for the caller.
        return true; // all alternatives tried; keep searching
    }

    /**
     * Calls the JavaMethods method named by the head's functor, with one Term per argument; e.g.
     * write(X) calls write(Term). Any exception, including no such method, fails the goal.
     */
    private boolean runJavaPredicate(Predicate predicate) {

        // Get head
        Term head = predicate.getHead();

        // Get arity
        int arity = head.getArity();

        // Construct method parameter types
        Class[] parameterTypes = new Class[arity];
        Object[] params = new Object[arity];
        try {
            for (int i = 0; i < arity; i++) {
                parameterTypes[i] = Term.class;
                params[i] = head.getTerm(i+1);
            }

            // Run the predicate as a JavaMethods method
            Method method = javaMethods.getClass().getMethod(head.getFunctor(), parameterTypes);
            Boolean result = (Boolean)method.invoke(javaMethods, params);
            return result.booleanValue();
        }
        catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
        return false;
    }

    public boolean parseFile(String filename) {

        ArrayList predicates = parser.parseFile(filename, this);
        if (predicates == null) {
            return false;
        }
        for (Iterator it = predicates.iterator(); it.hasNext(); ) {
            Predicate predicate = (Predicate)it.next();
            // Grammar rules are rewritten to plain clauses before storing.
            if (predicate.getOperator().equals("-->")) {
                predicate = predicateToDCG(predicate);
            }
            library.addPredicate(predicate);
        }
        return true;
    }

    /**
     * Adds two list arguments to the head. A nonterminal body chains S0..Sn through its n goals,
     * with the head taking S0 and Sn. A terminal-list body is inlined into the head. Only the
     * first body goal decides which form applies.
     */
    public Predicate predicateToDCG(Predicate predicate) {

        // Get head and subgoals
        Term head = predicate.getHead();
        ArrayList subGoals = predicate.getSubGoals();

        Term firstGoal = (Term)subGoals.get(0);
        if (!firstGoal.getFunctor().equals(".") && !firstGoal.getFunctor().equals("[]")) {

            // Add two chained list arguments to the head and to each subgoal:
            // head --> a(X), b.
            // head(S0, S2) :- a(X, S0, S1), b(S1, S2).

            int varCount = 0;

            // Init first and current variables
            Variable firstVar = new Variable("S" + varCount++);
            Variable curVar = firstVar;

            // Extend each of the existing subgoals
            ArrayList newSubGoals = new ArrayList(subGoals.size());
            for (Iterator it = subGoals.iterator(); it.hasNext(); ) {
                Term goal = (Term)it.next();

                int arity = goal.getArity();
                String functor = goal.getFunctor();
                Term[] newInnerTerms = new Term[arity + 2];
                for (int i = 0; i < arity; i++) {
                    newInnerTerms[i] = goal.getTerm(i + 1);
                }
                newInnerTerms[arity] = curVar; // first variable
                // Each goal's output variable becomes the next goal's input.
                curVar = new Variable("S" + varCount++);
                newInnerTerms[arity + 1] = curVar; // second variable
                CompoundTerm newGoal = new CompoundTerm(functor, newInnerTerms);
                newSubGoals.add(newGoal);
            }

            int arity = head.getArity();
            Term[] newInnerTerms = new Term[arity + 2];
            for (int i = 0; i < arity; i++) {
                newInnerTerms[i] = head.getTerm(i + 1);
            }
            newInnerTerms[arity] = firstVar;
            newInnerTerms[arity + 1] = curVar;
            CompoundTerm newHead = new CompoundTerm(head.getFunctor(), newInnerTerms);

            return new Predicate(newHead, newSubGoals);
        }

        // Terminal list: head --> [a, b].  becomes  head([a, b|S], S).

        Variable var = new Variable("S");
        ArrayList list = new ArrayList();
        Term curTerm = firstGoal;
        while (true) {
            if (curTerm.getFunctor().equals("[]")) {
                list.add(var);
                break;
            }
            list.add(curTerm.getTerm(1));
            curTerm = curTerm.getTerm(2);
        }

        // The variable is the tail of the new list
        // Rebuilt right to left with S as the tail: [a,b] gives .(a,.(b,S)), and [] gives just S,
        // so the head becomes head(S, S).
        Term listTerm = (Term)list.get(list.size() - 1);
        // Prepend the list items in front of it
        for (int i = list.size() - 2; i >= 0; i--) {
            Term term = (Term)list.get(i);
            listTerm = new CompoundTerm(".", term, listTerm);
        }

        int arity = head.getArity();
        Term[] newInnerTerms = new Term[arity + 2];
        for (int i = 0; i < arity; i++) {
            newInnerTerms[i] = head.getTerm(i + 1);
        }
        newInnerTerms[arity] = listTerm;
        newInnerTerms[arity + 1] = var;
        Term newHead = new CompoundTerm(head.getFunctor(), newInnerTerms);

        // A fact: the terminals live in the head.
        return new Predicate(newHead, new ArrayList(0));
    }

    public boolean listing() {
        return library.listing();
    }

    public boolean assertz(Term t) {
        // Copied with a fresh table so the stored clause shares no variables with the query. It is
        // always added as a fact.
        Predicate predicate = new Predicate(t.duplicate(new Hashtable()), null);
        library.addPredicate(predicate);
        return true;
    }

    public boolean retractall(Term t) {
        // Drops every clause with the same functor and arity, whatever the arguments. The emptied
        // list stays, so later calls fail instead of raising an existence error.
        ArrayList predicates = library.getPredicates(t);
        if (predicates != null) {
            predicates.clear();
        }
        return true;
    }
}
