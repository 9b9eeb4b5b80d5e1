/*
 * Stores clauses grouped under a "name/arity" key and keeps each group in the order added, so
 * solve tries clauses in that order.
 */
package org.sytanor.javaprolog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class Library {
    
    private Hashtable table;
    
    public Library() {
        table = new Hashtable();
    }
    
    public void addPredicate(Predicate predicate) {
        
        Term t = predicate.getHead();
        String functor = t.getFunctor();
        int arity = t.getArity();
        
        // Get the predicate key
        String key = functor + "/" + arity;
        
        // Clauses with the same functor but a different arity go into different lists, so foo/1
        // and foo/2 are kept apart.
        ArrayList list = (ArrayList)table.get(key);
        if (list == null) {
            list = new ArrayList();
            table.put(key, list);
        }
        list.add(predicate);
    }
    
    public ArrayList getPredicates(Term t) {
        return getPredicates(t.getFunctor(), t.getArity());
    }
    
    public ArrayList getPredicates(String functor, int arity) {
        
        // Get the predicate key
        String key = functor + "/" + arity;

        // Returns null, not an empty list, when no clause was ever added for the key. After
        // retractall the list is empty but still present.
        return (ArrayList)table.get(key);
    }

    public boolean listing() {
        // Group order follows the Hashtable, so listing does not match insertion order across
        // predicates.
        Collection values = table.values();
        Iterator it = values.iterator();
        while (it.hasNext()) {
            ArrayList list = (ArrayList)it.next();
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                Predicate predicate = (Predicate)it2.next();
                System.out.println(predicate.toString(true));
            }
        }
        return true;
    }
}
