/*
 * Checks Parser.parseTerm output through toString, null results on syntax errors, and grammar-rule
 * rewriting through PrologParser.predterm and Prolog.predicateToDCG.
 */
package org.sytanor.javaprolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

public class ParserTest {

    @Test
    public void parseTermGivesTheTermOrNullOnASyntaxError() {
        Parser parser = new Parser();
        // The quoted name 'a b' prints without quotes.
        assertEquals("f(X,a b,[c|T])", parser.parseTerm("f(X, 'a b', [c|T]).").toString());
        assertEquals("it's", parser.parseTerm("'it\\'s'.").getFunctor());
        // Trailing text after a term and a character the lexer rejects both give null rather than
        // an exception.
        assertNull(parser.parseTerm("f(a) b."));
        assertNull(parser.parseTerm("f(@)."));
    }

    @Test
    public void listsAndTheEmptyListPrint() {
        Parser parser = new Parser();
        assertEquals("[]", parser.parseTerm("[].").toString());
        assertEquals("f([],[[]],[a,b],[a|T],[[a],[b,c]])",
                parser.parseTerm("f([], [[]], [a,b], [a|T], [[a],[b,c]]).").toString());
        assertEquals("[a|T]", parser.parseTerm("[a|T].").toString(true));
    }

    private String rewrite(String rule) throws Exception {
        Predicate predicate = new PrologParser(new PrologLexer(new StringReader(rule))).predterm();
        return new Prolog().predicateToDCG(predicate).toString();
    }

    @Test
    public void grammarRulesRewriteToClauses() throws Exception {
        // Body goals thread the list from S0 through S1 to S2, and the head gains the first and
        // last of these.
        assertEquals("np(X,S0,S2) :- \n\tdet(S0,S1),\n\tnoun(X,S1,S2).",
                rewrite("np(X) --> det, noun(X)."));
        // A terminal list becomes the difference pair [cat|S] and S.
        assertEquals("noun(cat,[cat|S],S).", rewrite("noun(cat) --> [cat]."));
        assertEquals("empty(S,S).", rewrite("empty --> []."));
    }
}
