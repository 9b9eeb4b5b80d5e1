/*
 * Each test writes a script to in.txt and runs the interpreter in a child JVM whose working folder
 * is the temporary folder. It then checks the merged output text. Files made with file() sit in
 * that folder, where consult(name) looks for name.pl. In the output, "| ?- " prompts for a query
 * and "  ? " follows an answer, where ";" asks for the next solution.
 */
package org.sytanor.javaprolog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The top level reads stdin through a static reader, so each test starts the interpreter in a
 * child JVM, types a script into it and reads what it prints.
 */
public class PrologTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The directive at the end prints "loaded" while the file is consulted.
     */
    private static final String FAMILY = "parent(tom, bob).\nparent(tom, liz).\n"
            + "parent(bob, ann).\nparent(bob, pat).\n"
            + "grandparent(X, Z) :- parent(X, Y), parent(Y, Z).\n:- write(loaded).\n";

    private void file(String name, String text) throws Exception {
        Files.writeString(new File(folder.getRoot(), name).toPath(), text);
    }

    /** Runs the interpreter in the test folder on the script; returns stdout and stderr. */
    private String run(String script) throws Exception {
        File out = new File(folder.getRoot(), "out.txt");
        File in = new File(folder.getRoot(), "in.txt");
        Files.writeString(in.toPath(), script);
        // Uses the test's own java and class path so the child finds the compiled classes, and
        // merges stderr so error messages land in out.txt too.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "org.sytanor.javaprolog.Prolog")
                .directory(folder.getRoot()).redirectErrorStream(true)
                .redirectInput(in).redirectOutput(out).start();
        // A hung interpreter fails the test after 60 seconds instead of blocking the build.
        assertTrue("the interpreter did not end", process.waitFor(60, TimeUnit.SECONDS));
        String text = Files.readString(out.toPath());
        assertTrue(text, text.startsWith("Prolog in Java\n\n| ?- "));
        return text;
    }

    private static void assertHas(String out, String expected) {
        assertTrue("expected " + expected + " in:\n" + out, out.contains(expected));
    }

    @Test
    public void queryAnswersEachSolutionThenNo() throws Exception {
        file("family.pl", FAMILY);
        // Each ";" asks for another solution; after bob and liz a third request finds none and
        // prints "no".
        String out = run("consult(family).\nparent(tom, X).\n;\n;\n"
                + "parent(tom, bob).\nparent(bob, tom).\nhalt.\n");
        assertHas(out, "| ?- X = bob\n  ? X = liz\n  ? no\n");
        assertHas(out, "| ?- yes\n\n| ?- no\n");
    }

    @Test
    public void unificationWithOccursCheck() throws Exception {
        // The blank line accepts the first answer; X = f(X) must fail because of the occurs check.
        String out = run("X = f(Y, b), Y = a.\n\nX = f(X).\nhalt.\n");
        assertHas(out, "Y = a\n");
        assertHas(out, "X = f(a,b)\n");
        assertHas(out, "| ?- no\n");
    }

    @Test
    public void consultLoadsCommentsListsQuotedAtomsAndDirectives() throws Exception {
        file("kb.pl", "% line comment\n/* block\n   comment */\n:- write(loaded).\n"
                + "app([], L, L).\napp([H|T], L, [H|R]) :- app(T, L, R).\ngreeting('Hello World').\n");
        // A blank line after each answer accepts it and returns to the prompt.
        String out = run("consult(kb).\napp(X, [c], [a,b,c]).\n\ngreeting(G).\n\nhalt.\n");
        assertHas(out, "loaded\n");
        assertHas(out, "consulted: kb.pl\n");
        assertHas(out, "X = [a,b]\n");
        assertHas(out, "G = Hello World\n");
    }

    @Test
    public void grammarRulesParseASentence() throws Exception {
        file("grammar.pl", "s --> np, vp.\nnp --> [the, cat].\nvp --> [sleeps].\n");
        String out = run("consult(grammar).\ns(S, []).\n\ns([the, cat], []).\nhalt.\n");
        assertHas(out, "S = [the,cat,sleeps]\n");
        assertHas(out, "| ?- no\n");
    }

    @Test
    public void writeNlFailAndHalt() throws Exception {
        String out = run("write(hello), nl.\nfail.\nhalt.\nwrite(after).\n");
        // Reading stops at halt, so the final write never runs.
        assertHas(out, "| ?- hello\n\nyes\n\n| ?- no\n\n| ?- ");
        assertFalse(out, out.contains("after"));
    }

    @Test
    public void assertzListingAndRetractall() throws Exception {
        // colour(X) still yields red and then blue after retractall(colour(Y)) in the same
        // conjunction, yet the last colour(X) answers no, so both clauses were removed.
        String out = run("assertz(colour(red)).\ncolour(X).\n\nlisting.\nassertz(colour(blue)).\n"
                + "colour(X), retractall(colour(Y)), write(X), fail.\n"
                + "retractall(colour(red)).\ncolour(X).\nhalt.\n");
        assertHas(out, "X = red\n");
        assertHas(out, "| ?- red\nblue\nno\n");
        assertHas(out, "\ncolour(red).\n");
        // Ends at a fresh prompt because halt ends the session before any further output.
        assertTrue(out, out.endsWith("| ?- no\n\n| ?- "));
    }

    @Test
    public void unknownPredicateIsAnExistenceError() throws Exception {
        assertHas(run("foo(a).\nhalt.\n"), "EXISTENCE ERROR: no procedure foo/1");
    }

    @Test
    public void backtrackingUndoesBindingsAndClauseVariablesAreShared() throws Exception {
        // The binding X = a in the first clause is undone when fail backtracks, so the second
        // clause answers b.
        file("rules.pl", "t(X) :- X = a, fail.\nt(X) :- X = b.\ntwice(X, Y) :- Y = g(X, X).\n");
        String out = run("consult(rules).\nt(X).\n\ntwice(a, Y).\n\nhalt.\n");
        assertHas(out, "X = b\n");
        assertHas(out, "Y = g(a,a)\n");
    }

    @Test
    public void syntaxErrorsReturnToThePromptAndEndOfInputEnds() throws Exception {
        file("bad.pl", "p(a).\np(.\n");
        // With no halt, the script runs to end of input. Error positions count from each query's
        // own start, and a consult with a bad clause reports the file line and then fails.
        String out = run("foo(.\nX = a.\n\nfoo bar.\nconsult(bad).\nX = b.\n");
        assertHas(out, "| ?- Syntax Error: line 1:5: unexpected token: .\n");
        assertHas(out, "X = a\n");
        assertHas(out, "| ?- Syntax Error: line 1:5: unexpected token: bar\n");
        assertHas(out, "line 2:3: unexpected token: .");
        assertHas(out, "\nno\n");
        // End of input at the prompt appears as a syntax error on a null token, and nothing
        // follows it.
        assertTrue(out, out.endsWith("X = b\n  ? \n| ?- Syntax Error: line 1:1: unexpected token: null\n"));
    }

    @Test
    public void consultOfAMissingFileFails() throws Exception {
        String out = run("consult(nofile).\nhalt.\n");
        // The message shows the .pl name that was looked up.
        assertHas(out, "ERROR: file not found: 'nofile.pl'");
        assertHas(out, "\nno\n");
    }

    @Test
    public void directiveInAConsultKeepsTheQueryGoals() throws Exception {
        file("family.pl", FAMILY);
        // Goals after consult in the same query still run and backtrack through all their
        // solutions.
        String out = run("consult(family), grandparent(tom, W).\n;\n;\nhalt.\n");
        assertHas(out, "W = ann\n  ? W = pat\n  ? no\n");
    }
}
