/*
 * Integer codes for token types, which PrologParser switches on; each value is the index of its
 * name in PrologParser._tokenNames, so the two must change together.
 */
package org.sytanor.javaprolog;

public interface PrologParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int PREDICATE_OP = 4;
	int DOT = 5;
	int ARROW = 6;
	int COMMA = 7;
	int ASSIGN = 8;
	int LONGARROW = 9;
	int DOUBLECOLON = 10;
	int LPAREN = 11;
	int RPAREN = 12;
	int VAR = 13;
	int ATOM = 14;
	int CHAR_LITERAL = 15;
	int LSQUAREBRACKET = 16;
	int REST = 17;
	int RSQUAREBRACKET = 18;
	int COLON = 19;
	int STAR = 20;
	int PLUS = 21;
	int QUOTE = 22;
	int WS = 23;
	int SL_COMMENT = 24;
	int ML_COMMENT = 25;
	int ESC = 26;
	int DIGIT = 27;
}
