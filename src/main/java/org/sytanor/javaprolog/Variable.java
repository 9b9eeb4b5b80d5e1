/*
 * A logic variable whose binding counts only while the Valid it was bound with reports true. Once
 * bound, the accessors forward to the binding, so a chain of variables resolves to the term at its
 * end. unify binds only after an occurs check, and duplicate maps each distinct unbound variable
 * to one fresh copy.
 */
package org.sytanor.javaprolog;

import java.util.Hashtable;

public class Variable extends BasicTerm{
	
	private Valid valid;
	private Term binding;
	private static Valid falseValid = new Valid(false);
	
	public Variable(String name){
		super(name);
		valid = falseValid;
	}
	@Override
	public boolean isVariable() {
		return true;
	}
	
	@Override
	public boolean isUnboundVariable() {
		if(!hasBinding()) return true;
		return binding.isUnboundVariable();
	}

	@Override
	public boolean hasBinding() {
		// Once the Valid stored with the binding reports false, the binding is treated as absent,
		// even though the field is never cleared.
		return binding != null && valid.isValid();
	}
	
	@Override
	public Term getBinding() {
		if(hasBinding()) {
			return binding.getBinding();
		} else {
			return super.getBinding();
		}
	}
	
	@Override
	public String getFunctor() {
		if(!hasBinding()) {
			return super.getFunctor();
		} else {
			return binding.getFunctor();
		}
	}
	
	@Override
	public int getArity() {
		if(!hasBinding()) {
			return 0;
		} else {
			return binding.getArity();
		}
	}
	
	@Override
	public Term getTerm(int i) {
		if(!hasBinding()) {
			// variable is not bound, so it has no terms
			return null;
		} else {
			return binding.getTerm(i);
		}
	}
	
	@Override
	public boolean unify(Term aTerm, Valid valid) {
		if(!hasBinding()) {
			// Unifying a variable with itself, or with a term that resolves to it, succeeds
			// without binding, which would otherwise form a cycle.
			if(aTerm.getBinding() == this) return true;
			// The occurs check makes X = f(X) fail instead of building an infinite term.
			if(aTerm.occurs(this)) return false;
			binding = aTerm;
			this.valid = valid;
			return true;
		} else {
			if(binding == aTerm) return true;
			return binding.unify(aTerm, valid);
		}
	}
	
	@Override
	public Term duplicate(Hashtable varHash) {
		Term binding = getBinding();
		if(binding.isVariable()) {
			// unbound: map it to one fresh variable per duplication
			Variable newVar = (Variable)varHash.get(binding);
			if(newVar == null) {
				newVar = new Variable(functor);
				varHash.put(binding,newVar);
			}
			return newVar;
		} else {
			return binding.duplicate(varHash);
		}
	}
}
