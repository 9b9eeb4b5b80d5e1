/*
 * Reads a stream of tokens holding Prolog clauses and builds Predicate and Term objects from them,
 * running queries while the parse goes on. libfile loops over the input. A clause that starts with
 * a term goes to predterm and is collected. A clause that starts with PREDICATE_OP is read by
 * goals and handed to prolog.solve at once. Each clause or query gets a new Hashtable of
 * variables, and every nested term rule uses that same table. Terms are read by recursive descent:
 * term picks between a parenthesised conjunction and regularterm, which reads nonopterm and then
 * an optional infix operator. All results are built bottom-up from CompoundTerm, Atom and
 * Variable.
 */
package org.sytanor.javaprolog;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;
import antlr.collections.impl.BitSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LL(5) parser that builds Predicate and Term objects from tokens. A RecognitionException in any
 * rule ends the parse: recover passes it on to the caller (Parser) as a TokenStreamException.
 */
public class PrologParser extends antlr.LLkParser
       implements PrologParserTokenTypes
 {

/**
 * Every constructor sets tokenNames so that recognition errors can show token names rather than
 * numbers; the public ones fix lookahead at five tokens.
 */
protected PrologParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public PrologParser(TokenBuffer tokenBuf) {
  this(tokenBuf,5);
}

protected PrologParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public PrologParser(TokenStream lexer) {
  this(lexer,5);
}

public PrologParser(ParserSharedInputState state) {
  super(state,5);
  tokenNames = _tokenNames;
}

	/**
	 * The caller reports the error, so nothing is printed here.
	 */
	public void reportError(RecognitionException ex) {
	}

	/**
	 * No half-built term or clause is returned: the error goes on to the caller.
	 */
	public void recover(RecognitionException ex, BitSet tokenSet) throws TokenStreamException {
		// TokenStreamRecognitionException is a TokenStreamException, not a RecognitionException,
		// so the catch blocks of the enclosing rules do not catch it again and it passes straight
		// out of the whole rule stack.
		throw new TokenStreamRecognitionException(ex);
	}

	/**
	 * Returns the clauses in source order, stopping at the first token that cannot start a clause
	 * or query, such as EOF; queries are not added to the returned list.
	 */
	public final ArrayList  libfile(Prolog prolog
	) throws RecognitionException, TokenStreamException {
		
		ArrayList predicates = new ArrayList();
		
		
		try {      // for error handling
			{
			for (;;) {
				switch ( LA(1)) {
				case LPAREN:
				case ATOM:
				case VAR:
				case CHAR_LITERAL:
				case LSQUAREBRACKET:
				{
					Predicate p=null;
					p=predterm();
					predicates.add(p);
					break;
				}
				case PREDICATE_OP:
				{
					{
					match(PREDICATE_OP);
					{
					ArrayList g=null;
					g=goals();
					// The query is solved before the next clause is read, so its output is
					// interleaved with parsing.
					prolog.solve(g);
					}
					}
					break;
				}
				default:
				{
					// Ending here rather than failing lets a file end cleanly at EOF with
					// everything read so far.
					return predicates;
				}
				}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		return predicates;
	}
	
	public final Predicate  predterm() throws RecognitionException, TokenStreamException {
		Predicate p=null;
		
		Token  d = null;
		String op=null;
		// Variables are scoped to one clause: an X in the head and an X in the body map to the
		// same Variable object, but an X in the next clause is a new one.
		Hashtable vars = new Hashtable();
		ArrayList subgoals=null;
		Term head=null;
		
		try {      // for error handling
			{
			head=term(vars);
			{
			switch ( LA(1)) {
			case PREDICATE_OP:
			case ARROW:
			{
				{
				op=predicate_op();
				{
				ArrayList sg=null;
				sg=commaterms(vars);
				// For a fact, which has DOT right after the head, subgoals and op stay null, and
				// Predicate gets both as null.
				subgoals=sg;
				}
				}
				break;
			}
			case DOT:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			d = LT(1);
			match(DOT);
			p = new Predicate(head,subgoals,op);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_1);
		}
		return p;
	}
	
	public final ArrayList  goals() throws RecognitionException, TokenStreamException {
		ArrayList g=null;
		
		
		// A query gets its own variable table, so its variables are never shared with any clause.
		Hashtable vars = new Hashtable();
		
		try {      // for error handling
			{
			g=commaterms(vars);
			match(DOT);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_1);
		}
		return g;
	}
	
	public final Term  term(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		Term t=null;
		
		
		try {      // for error handling
			{
			// An LPAREN here always means a parenthesised comma group; every other start token
			// begins a plain term that may take an operator.
			switch ( LA(1)) {
			case LPAREN:
			{
				t=embeddedcommaterm(vars);
				break;
			}
			case VAR:
			case ATOM:
			case CHAR_LITERAL:
			case LSQUAREBRACKET:
			{
				t=regularterm(vars);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
		return t;
	}
	
	public final String  predicate_op() throws RecognitionException, TokenStreamException {
		String op;
		
		Token  a = null;
		Token  b = null;
		op=null;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case PREDICATE_OP:
			{
				a = LT(1);
				match(PREDICATE_OP);
				// The token text is returned rather than its type, so Predicate receives the
				// operator as written.
				op = a.getText();
				break;
			}
			case ARROW:
			{
				b = LT(1);
				match(ARROW);
				op = b.getText();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_3);
		}
		return op;
	}
	
	/**
	 * Needs at least one term and returns the terms as a flat list, e.g. a, b, c gives three
	 * elements rather than a nested term.
	 */
	public final ArrayList  commaterms(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		ArrayList terms = new ArrayList();
		
		
		try {      // for error handling
			{
			Term t1=term(vars);
			terms.add(t1);
			{
			for (;;) {
				if ((LA(1)==COMMA)) {
					{
					match(COMMA);
					Term t2=term(vars);
					terms.add(t2);
					}
				}
				else {
					break;
				}
				
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_4);
		}
		return terms;
	}
	
	public final Term  regularterm(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		Term t=null;
		String o=null;
		
		
		try {      // for error handling
			{
			t=nonopterm(vars);
			{
			// These tokens can follow a finished term, so the term ends with no operator.
			switch ( LA(1)) {
			case PREDICATE_OP:
			case DOT:
			case ARROW:
			case COMMA:
			case RPAREN:
			case REST:
			case RSQUAREBRACKET:
			{
				break;
			}
			case ASSIGN:
			case LONGARROW:
			case DOUBLECOLON:
			{
				{
				o=operator();
				Term t2=null;
				t2=term(vars);
				// The right side is parsed by term, so operators chain to the right with no
				// precedence among them: A = B :: C becomes =(A, ::(B, C)).
				t = new CompoundTerm(o,t,t2);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
		return t;
	}
	
	public final Term  embeddedcommaterm(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		Term t=null;
		
		
		ArrayList terms = new ArrayList();
		
		try {      // for error handling
			{
			match(LPAREN);
			Term t1=regularterm(vars);
			terms.add(t1);
			{
			for (;;) {
				if ((LA(1)==COMMA)) {
					{
					match(COMMA);
					Term t2=regularterm(vars);
					terms.add(t2);
					}
				}
				else {
					break;
				}
				
			}
			}
			match(RPAREN);
			}
			
					// Folds right to left with the functor ",": (a, b, c) becomes ','(a, ','(b,
					// c)), and a single (a) returns a itself with no wrapper.
					int size=terms.size();
					t=(Term)terms.get(size-1);
					for(int i=size-2; i >= 0; i--) {
						t=new CompoundTerm(",",(Term)terms.get(i),t);
					}
					
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
		return t;
	}
	
	public final Term  nonopterm(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		Term t=null;
		
		Token  v = null;
		String f;
		ArrayList inner=null;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case VAR:
			{
				{
				v = LT(1);
				match(VAR);
				String varName = v.getText();
				Variable var = null;
				// An underscore variable is not stored in vars, so each occurrence is distinct
				// even when two of them share a name.
				if (varName.startsWith("_")) {
					// this is an unnamed variable, so generate a new var
					var = new Variable(varName);
				} else {
					// The first occurrence of a name creates the Variable and registers it; later
					// ones in the same clause reuse it.
					var = (Variable)vars.get(varName);
					if(var == null){
						var = new Variable(varName);
						vars.put(varName,var);
					}
				}
				t = var;
				}
				break;
			}
			case ATOM:
			case CHAR_LITERAL:
			{
				{
				f=functor();
				{
				switch ( LA(1)) {
				case LPAREN:
				{
					{
					match(LPAREN);
					inner=commaterms(vars);
					match(RPAREN);
					}
					break;
				}
				case PREDICATE_OP:
				case DOT:
				case ARROW:
				case COMMA:
				case ASSIGN:
				case LONGARROW:
				case DOUBLECOLON:
				case RPAREN:
				case REST:
				case RSQUAREBRACKET:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				// inner is set only when parentheses followed the functor: f(a, b) gives a
				// CompoundTerm of arity 2, while a bare f gives an Atom.
				if(inner != null) {
						t = new CompoundTerm(f,(Term[])inner.toArray(new Term[inner.size()]));
					} else {
						t = new Atom(f);
					}
				}
				break;
			}
			case LSQUAREBRACKET:
			{
				{
				t=list(vars);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_5);
		}
		return t;
	}
	
	public final String  operator() throws RecognitionException, TokenStreamException {
		String op;
		
		Token  a = null;
		Token  b = null;
		Token  c = null;
		op=null;
		
		try {      // for error handling
			{
			{
			switch ( LA(1)) {
			case ASSIGN:
			{
				a = LT(1);
				match(ASSIGN);
				op = a.getText();
				break;
			}
			case LONGARROW:
			{
				b = LT(1);
				match(LONGARROW);
				op = b.getText();
				break;
			}
			case DOUBLECOLON:
			{
				c = LT(1);
				match(DOUBLECOLON);
				op = c.getText();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_3);
		}
		return op;
	}
	
	/**
	 * Returns the comma's text, or null at EOF without consuming anything.
	 */
	public final String  operatorlow() throws RecognitionException, TokenStreamException {
		String op;
		
		Token  a = null;
		op=null;
		
		try {      // for error handling
			{
			{
			switch ( LA(1)) {
			case COMMA:
			{
				a = LT(1);
				match(COMMA);
				op = a.getText();
				break;
			}
			case EOF:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		return op;
	}
	
	public final String  functor() throws RecognitionException, TokenStreamException {
		String s;
		
		Token  a = null;
		Token  ch = null;
		s = null;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case ATOM:
			{
				{
				a = LT(1);
				match(ATOM);
				s = a.getText();
				}
				break;
			}
			case CHAR_LITERAL:
			{
				{
				ch = LT(1);
				match(CHAR_LITERAL);
				// Removes the first and last characters of the literal and keeps the text between
				// them as the functor.
				s = ch.getText().substring(1,ch.getText().length()-1);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_6);
		}
		return s;
	}
	
	/**
	 * Builds the list as nested "." terms ending in "[]", or in the term after REST when a tail is
	 * given.
	 */
	public final Term  list(
		Hashtable vars
	) throws RecognitionException, TokenStreamException {
		Term t=null;
		
		
		ArrayList terms = new ArrayList();
		Term rest = null;
		
		try {      // for error handling
			{
			match(LSQUAREBRACKET);
			{
			switch ( LA(1)) {
			case VAR:
			case ATOM:
			case CHAR_LITERAL:
			case LPAREN:
			case LSQUAREBRACKET:
			{
				{
				Term t1=term(vars);
				terms.add(t1);
				{
				for (;;) {
					if ((LA(1)==COMMA)) {
						{
						match(COMMA);
						Term t2=term(vars);
						terms.add(t2);
						}
					}
					else {
						break;
					}
					
				}
				}
				{
				switch ( LA(1)) {
				case REST:
				{
					{
					match(REST);
					Term r=term(vars);
					rest = r;
					}
					break;
				}
				case RSQUAREBRACKET:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				}
				break;
			}
			case RSQUAREBRACKET:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(RSQUAREBRACKET);
			
					// An empty list is just the atom "[]" and has no "." cells.
					if(terms.size() == 0) {
						t = new Atom("[]");
					} else {
						// build terms, ending with "rest" or "[]"
						if(rest == null) rest = new Atom("[]");
						Term curTerm = rest;
						for(int i=terms.size()-1; i>=0; i--) {
							Term term = (Term)terms.get(i);
							// The fold goes backwards from the tail: [a, b | T] becomes '.'(a,
							// '.'(b, T)), and [a, b] becomes '.'(a, '.'(b, [])).
							curTerm = new CompoundTerm(".",term,curTerm);
						}
						t = curTerm;
					}
					
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_5);
		}
		return t;
	}
	
	
	/**
	 * Indexed by token type number, so each name must stay at the position given by its constant
	 * in PrologParserTokenTypes, e.g. index 4 is PREDICATE_OP.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"PREDICATE_OP",
		"DOT",
		"ARROW",
		"COMMA",
		"ASSIGN",
		"LONGARROW",
		"DOUBLECOLON",
		"LPAREN",
		"RPAREN",
		"VAR",
		"ATOM",
		"CHAR_LITERAL",
		"LSQUAREBRACKET",
		"REST",
		"RSQUAREBRACKET",
		"COLON",
		"STAR",
		"PLUS",
		"QUOTE",
		"WS",
		"SL_COMMENT",
		"ML_COMMENT",
		"ESC",
		"DIGIT"
	};
	
	/**
	 * These bit sets are only passed to recover, which rethrows without reading them, so they have
	 * no effect on parsing.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 124946L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 397552L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 124928L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 4128L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = { 399344L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = { 401392L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	
}
