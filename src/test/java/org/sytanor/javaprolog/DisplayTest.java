/*
 * Solves a goal that opens a window, finds the visible frame titled with the printed term, and
 * searches it depth first for a JTree. The tree is compared as a string built by shape().
 */
package org.sytanor.javaprolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.StringReader;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * display and display_parse open Swing windows, so these tests need a display (Xvfb).
 */
public class DisplayTest {

    private JTree solveAndFindTree(String goal, String title) {
        // Frames are scanned as soon as solve returns, so the window must already be visible by
        // then.
        new Prolog().solve(new Parser().parseGoals(new StringReader(goal)));
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && frame.getTitle().equals(title)) {
                return findTree(frame);
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no window titled " + title);
        return null;
    }

    private JTree findTree(Container container) {
        for (Component component : container.getComponents()) {
            // Returns the first JTree found in component order, descending into nested containers;
            // a component that is not a container yields null.
            JTree tree = component instanceof JTree ? (JTree)component
                    : component instanceof Container ? findTree((Container)component) : null;
            if (tree != null) {
                return tree;
            }
        }
        return null;
    }

    /** The tree as label(child,...). */
    private String shape(TreeNode node) {
        String s = node.toString();
        for (int i = 0; i < node.getChildCount(); i++) {
            // For a root f with children a and '.', and '.' with children b and c, this builds
            // "f(a,.(b,c))".
            s += (i == 0 ? "(" : ",") + shape(node.getChildAt(i));
        }
        return node.getChildCount() > 0 ? s + ")" : s;
    }

    @Test
    public void displayShowsTheTermTree() {
        JTree tree = solveAndFindTree("display(f(a, [b, c])).", "f(a,[b,c])");
        // The list [b,c] appears as a single '.' node with both elements as its children.
        assertEquals("f(a,.(b,c))", shape((TreeNode)tree.getModel().getRoot()));
    }

    @Test
    public void displayParseShowsTheParseTree() {
        JTree tree = solveAndFindTree("display_parse(t(s, [t(np, []), t(vp, [t(v, [])])])).",
                "t(s,[t(np,[]),t(vp,[t(v,[])])])");
        // Each t/2 node shows only its label, and its children come from the list argument.
        assertEquals("s(np,vp(v))", shape((TreeNode)tree.getModel().getRoot()));
    }
}
