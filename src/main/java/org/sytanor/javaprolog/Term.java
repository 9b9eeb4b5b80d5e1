/*
 * The shared contract for atoms, compound terms and variables. PrologParser builds these terms,
 * and Variable shows how the accessors follow bindings, how unify records a binding under a Valid
 * object and how duplicate copies a term through a shared table of variables.
 */
package org.sytanor.javaprolog;

import java.util.ArrayList;
import java.util.Hashtable;

public interface Term {
	
	public int getArity();
	public String getFunctor();
	public boolean isUnboundVariable();
	public boolean hasBinding();
	public boolean isVariable();
	public Term getTerm(int i);
	public boolean unify(Term aTerm,Valid valid);
	public Term getBinding();
	public String toString(boolean asSelf, boolean topLevel);
	public String toString(boolean asSelf);
	public ArrayList getVars(ArrayList currentVars);
	public Term duplicate(Hashtable varHash);
	public boolean occurs(Term aTerm);

}
