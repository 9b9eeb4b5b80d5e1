package org.sytanor.javaprolog;

import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;

import java.io.InputStream;
import java.io.Reader;

/**
 * Splits Prolog text into the tokens of PrologParserTokenTypes. White space and comments are
 * skipped; any other unknown character is a TokenStreamException. DOT is returned without
 * reading past the period, so the top level can read the rest of the line after a query.
 */
public class PrologLexer extends CharScanner implements PrologParserTokenTypes {

    /** Tokens of one character, each with its type at the same index. */
    private static final String SINGLES = "=,.()[]|";
    /**
     * Must stay aligned with SINGLES, because indexOf picks the type by position; for example '|'
     * is at index 7, which gives REST.
     */
    private static final int[] SINGLE_TYPES = {
        ASSIGN, COMMA, DOT, LPAREN, RPAREN, LSQUAREBRACKET, RSQUAREBRACKET, REST
    };

    public PrologLexer(Reader in) {
        super(new LexerSharedInputState(in));
    }

    public PrologLexer(InputStream in) {
        super(new LexerSharedInputState(in));
    }

    public Token nextToken() throws TokenStreamException {
        try {
            for (;;) {
                // Without this, characters consumed while skipping white space or comments would
                // be prepended to the next token's text.
                resetText();
                char c = LA(1);
                switch (c) {
                case EOF_CHAR:
                    return makeToken(EOF);
                case '\n':
                    consume();
                    newline();
                    continue;
                case ' ':
                case '\t':
                case '\r':
                    consume();
                    continue;
                case '%':
                    // Line comment
                    while (LA(1) != '\n' && LA(1) != EOF_CHAR) {
                        consume();
                    }
                    // The loop stops before the newline, so the '\n' case on the next pass still
                    // counts the line; at end of input the EOF case returns.
                    continue;
                case '/':
                    // Block comment
                    match("/*");
                    while (LA(1) != '*' || LA(2) != '/') {
                        char skipped = LA(1);
                        // Consumes any character but end of input, so an unclosed comment raises a
                        // recognition error.
                        matchNot(EOF_CHAR);
                        // The character is read before matchNot advances, so newlines inside the
                        // comment are still counted.
                        if (skipped == '\n') {
                            newline();
                        }
                    }
                    match("*/");
                    continue;
                case ':':
                    consume();
                    // ":-" gives PREDICATE_OP; any other character must be a second ':', so a lone
                    // colon is a mismatch error.
                    if (LA(1) == '-') {
                        consume();
                        return token(PREDICATE_OP);
                    }
                    match(':');
                    return token(DOUBLECOLON);
                case '-':
                    // "-->" is a grammar rule, "--->" an operator
                    match("--");
                    // Any character after "--" other than '>' must begin "->"; a single minus or
                    // "--x" raises an error.
                    if (LA(1) == '>') {
                        consume();
                        return token(ARROW);
                    }
                    match("->");
                    return token(LONGARROW);
                case '\'':
                    // Quoted name: the quotes stay in the text, a backslash takes the next
                    // character as it is.
                    consume();
                    while (LA(1) != '\'') {
                        if (LA(1) == '\\') {
                            consume();
                            // The backslash was appended by consume and is cut off again, so
                            // matchNot appends the next character unchanged; 'it\'s' yields the
                            // text 'it's', quotes included.
                            text.setLength(text.length() - 1);
                        }
                        // An unterminated quote hits end of input here and raises an error.
                        matchNot(EOF_CHAR);
                    }
                    consume();
                    return token(CHAR_LITERAL);
                default:
                    int single = SINGLES.indexOf(c);
                    if (single >= 0) {
                        consume();
                        return token(SINGLE_TYPES[single]);
                    }
                    // The first character decides the kind: upper case or '_' gives VAR, while
                    // lower case or a digit gives ATOM, so "_x1" is a VAR and "42" is an ATOM.
                    boolean variable = Character.isUpperCase(c) || c == '_';
                    if (variable || Character.isLowerCase(c) || Character.isDigit(c)) {
                        do {
                            consume();
                        } while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_');
                        return token(variable ? VAR : ATOM);
                    }
                    // Any other character, such as '@', ends scanning with its file, line and
                    // column.
                    throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
                }
            }
        }
        catch (RecognitionException e) {
            // Wrapping keeps the declared throws clause to TokenStreamException, so callers need
            // no ANTLR recognition types.
            throw new TokenStreamRecognitionException(e);
        }
        catch (CharStreamException e) {
            throw new TokenStreamException(e.getMessage());
        }
    }

    private Token token(int type) {
        Token token = makeToken(type);
        // Copies the text gathered since resetText onto the token, so a VAR token carries its
        // name.
        token.setText(getText());
        return token;
    }
}
