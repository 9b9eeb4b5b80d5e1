/*
 * Wraps the ANTLR-generated lexer and parser to read a term from a string, a list of goals from a
 * reader, or a file of clauses from disk. Each call builds a fresh lexer and parser, so no token
 * state carries over between calls. Syntax errors are printed and turned into null rather than
 * thrown.
 */
package org.sytanor.javaprolog;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.TokenStreamSelector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Parser {

    private static String delimiters = " \t\r\n~`!@#$%^&*()-+={}[]|\\;:'\"?/<>,.";

    PrologParser parser;

    public Parser() {
        parser = null;
    }

    /**
     * Registers the lexer with a token selector under the name "prolog". Any failure is printed
     * and leaves the parser field null.
     */
    public Parser(Reader in) {
        try {
            TokenStreamSelector selector = new TokenStreamSelector();
            PrologLexer lexer = new PrologLexer(in);
            selector.addInputStream(lexer, "prolog");
            selector.select("prolog");
            parser = new PrologParser(selector);
        }
        catch (Exception e) {
            System.err.println("exception: " + e);
            e.printStackTrace();
        }
    }

    public Term parseTerm(String str) {

        // A fresh lexer over the string means any earlier parser state is discarded.
        PrologLexer lexer = new PrologLexer(new StringReader(str));
        parser = new PrologParser(lexer);

        // Map of variables for the parser
        Hashtable vars = new Hashtable();

        try {
            return parser.term(vars);
        }
        catch (Exception e) {
            System.out.print("Syntax Error: ");
            System.out.println(e);
            return null;
        }
    }

    /**
     * Parse a list of goals (terms followed by a period)
     *
     * @param in the token stream
     * @return ArrayList list of goals represented as Term objects
     */
    public ArrayList parseGoals(Reader in) {

        // The reader is shared with the console loop, which reads the rest of the line after this
        // returns.
        PrologLexer lexer = new PrologLexer(in);
        parser = new PrologParser(lexer);

        try {
            return parser.goals();
        }
        catch (Exception e) {
            System.out.print("Syntax Error: ");
            System.out.println(e);
            return null;
        }
    }

    /**
     * A missing file or a parse error gives null, so consult fails.
     */
    public ArrayList parseFile(String inFilename, Prolog prolog) {

        FileInputStream stream = null;
        PrologLexer lexer = null;

        try {
            stream = new FileInputStream(inFilename);
            // Only opening the file is guarded here; a missing file returns null before any parser
            // exists.
            lexer = new PrologLexer(stream);
        }
        catch (FileNotFoundException e) {
            System.err.println("ERROR: file not found: '" + inFilename + "'");
            return null;
        }

        PrologParser parser = new PrologParser(lexer);

        try {
            // libfile receives the interpreter, and only a complete parse reaches the "consulted"
            // message.
            ArrayList results = parser.libfile(prolog);
            System.out.println("consulted: " + inFilename);
            return results;
        }
        catch (RecognitionException e) {
            System.err.println(e);
            e.printStackTrace();
        }
        catch (TokenStreamException e) {
            System.err.println(e);
            e.printStackTrace();
        }
        finally {
            // Runs on success and on error alike, closing the stream before the result is
            // returned.
            try {
                stream.close();
            }
            catch (IOException e) {
                System.err.println(e);
            }
        }
        return null;
    }
}
