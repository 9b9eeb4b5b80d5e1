package org.sytanor.javaprolog;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Each public method is a system predicate, found by reflection from the goal's functor with one
 * Term parameter per argument. Renaming one or changing its parameters unregisters it. Returning
 * false makes the goal fail.
 */
public class JavaMethods {

    private Prolog prolog;

    public JavaMethods(Prolog prolog) {
        this.prolog = prolog;
    }


    /***  Console Predicates  ***/

    public boolean write(Term t) {
        System.out.println(t);
        return true;
    }

    public boolean nl() {
        System.out.println("");
        return true;
    }


    /***  Display Predicates  ***/

    /**
     * Display the parse tree for a term.
     *
     * @param t the term
     */
    public boolean display_parse(Term t) {
        return showTree(populateParse(t), t);
    }

    /**
     * Display a graphical window showing the term tree for a term.
     *
     * @param t the term
     */
    public boolean display(Term t) {
        return showTree(populateTree(t), t);
    }

    public boolean showTree(TreeNode root, Term t) {
        JFrame frame = new JFrame(t.toString());
        // Closing disposes of the window; the interpreter thread keeps running.
        frame.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { frame.dispose(); } } );
        JTree tree = new JTree(root);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        Icon icon = null;
        renderer.setLeafIcon(icon);
        renderer.setClosedIcon(icon);
        renderer.setOpenIcon(icon);
        tree.setCellRenderer(renderer);
        JLabel label = new JLabel(t.toString());
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new JScrollPane(label), BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        // getRowCount grows as rows expand, so this walk opens every level.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        frame.pack();
        frame.setVisible(true);
        return true;
    }

    /**
     * Build a parse tree from a parsed grammar.
     *
     * @param t the grammar
     * @return the tree
     */
    private DefaultMutableTreeNode populateParse(Term t) {

        // Expects the first argument to label the node and the second to be a "[]"-terminated list
        // of subterms with the same shape.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(t.getTerm(1).toString());

        Term right = t.getTerm(2);
        while (!right.getFunctor().equals("[]")) {
            node.add(populateParse(right.getTerm(1)));
            right = right.getTerm(2);
        }

        return node;
    }

    /**
     * Build a term tree from a term.
     *
     * @param t the term
     * @return the tree
     */
    private DefaultMutableTreeNode populateTree(Term t) {

        String functor = t.getFunctor();
        DefaultMutableTreeNode node = null;

        // If functor is "." then treat the term as a list
        if (functor.equals(".")) {
            node = new DefaultMutableTreeNode(".");
            node.add(populateTree(t.getTerm(1)));

            // Add rest of list
            ArrayList restList = populateTree(t.getTerm(2), new ArrayList());
            for (Iterator it = restList.iterator(); it.hasNext(); ) {
                node.add((DefaultMutableTreeNode)it.next());
            }
        }
        else {
            node = new DefaultMutableTreeNode(functor);

            // Add term parameters
            for (int i = 1; i <= t.getArity(); i++) {
                node.add(populateTree(t.getTerm(i)));
            }
        }

        return node;
    }

    /**
     * Recursively add list items to a list.
     *
     * @param t the list
     * @param list the list to add items to
     * @return ArrayList list of items
     */
    private ArrayList populateTree(Term t, ArrayList list) {

        // A "[]" tail adds nothing.
        String functor = t.getFunctor();
        if (functor.equals(".")) {
            list.add(populateTree(t.getTerm(1)));
            populateTree(t.getTerm(2), list);  // add rest of list
        }
        else if (!functor.equals("[]")) {
            // Tail of list is not a list; mark it and add it as a term
            list.add(new DefaultMutableTreeNode("(rest)"));
            list.add(populateTree(t));
        }
        return list;
    }


    /***  Misc Predicates  ***/

    /**
     * Consult a file of Prolog code. The filename is the functor of the term;
     * ".pl" is appended if it has no extension.
     *
     * @param file the filename
     */
    public boolean consult(Term file) {
        String filename = file.getFunctor();
        // A dot anywhere counts as an extension. "family" becomes "family.pl", while "data.txt"
        // and "../x" stay as given.
        if (filename.indexOf('.') == -1) {
            filename = filename + ".pl";
        }
        return prolog.parseFile(filename);
    }

    public boolean fail() {
        return false;
    }

    public boolean listing() {
        return prolog.listing();
    }

    public boolean retractall(Term t) {
        return prolog.retractall(t);
    }

    public boolean assertz(Term t) {
        return prolog.assertz(t);
    }

    public boolean halt() {
        System.exit(0);
        // Unreachable, but Java needs a return after System.exit.
        return false; // just in case...
    }


    /***  Misc Internal Methods  ***/

    public void prologListToArrayList(ArrayList<Term> terms, Term prologList) {
        // Appends the list elements in order; a tail after "|" is dropped.
        if (prologList.getFunctor().equals(".")) {
            terms.add(prologList.getTerm(1));
            prologListToArrayList(terms, prologList.getTerm(2));
        }
    }
}
