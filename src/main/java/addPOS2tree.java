/*
 * Rewrites the preterminal labels of bracketed trees from CoNLL-style token lines, so that each
 * part-of-speech node also carries the token's lemma and features. mergeTop loads all trees
 * through readCorpus, then feeds them one at a time to addInfo together with the next
 * blank-line-terminated block of the CoNLL file. Finally it writes every tree, one per line. Trees
 * and blocks are paired by order, and within a sentence the n-th preterminal takes the n-th token
 * line.
 */
import edu.berkeley.nlp.PCFGLA.Corpus;
import edu.berkeley.nlp.syntax.Tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class addPOS2tree {

	/**
	 * When false, the features are replaced by "_" in the new labels, leaving only the lemma.
	 */
	private static boolean allow_feats = true;

	/**
	 * Returns false when the reader yields an empty block, which makes mergeTop stop relabelling.
	 * Trees after that point keep their original labels but are still written.
	 */
	public static boolean addInfo(BufferedReader br1,Tree<String> sent) throws Throwable {

		List<String> postags = new ArrayList<String>();
		List<String> feats = new ArrayList<String>();

		String linea1;
		List<String> lines1 = new ArrayList<String>();
		while ( (linea1=br1.readLine()) != null && linea1.trim().length()>0 ) {
			lines1.add(linea1);
		}		

		int sentenceLength1 = lines1.size();

		if (sentenceLength1==0) return false;

		// Column 3 is read as the lemma, column 5 as the tag and column 6 as the features. Each
		// line needs at least eight tab-separated fields, or nextToken throws.
		for (int i=0; i<sentenceLength1; i++) {
			String curLine1 = lines1.get(i);

			StringTokenizer st1 = new StringTokenizer(curLine1,"\t");		
			st1.nextToken();
			st1.nextToken();
			String lemma = st1.nextToken();
			st1.nextToken();	
			String postag = st1.nextToken();
			String feat = st1.nextToken();
			st1.nextToken();
			st1.nextToken();

			postags.add(postag);

			// escape brackets in treebank style
			if (lemma.compareTo("(")==0) lemma="-LRB-";
			else if (lemma.compareTo(")")==0) lemma="-RRB-";
			else if (lemma.compareTo("{")==0) lemma="-LCB-";
			else if (lemma.compareTo("}")==0) lemma="-RCB-";
			else if (lemma.compareTo("[")==0) lemma="-LSB-";
			else if (lemma.compareTo("]")==0) lemma="-RSB-";

			// Example: tag "NN", lemma "(" and features "x" give the label "NN##lem=-LRB-|x##".
			if (allow_feats) feats.add("##lem="+lemma+"|"+feat+"##");
			else feats.add("##lem="+lemma+"|_##");
		}

		// Labels are assigned by position, so the block must have at least as many lines as the
		// tree has preterminals, or get throws IndexOutOfBoundsException. Extra lines are ignored.
		List<Tree<String>> preterminales = sent.getPreTerminals();
		int i=0;
		for (Tree<String> elto : preterminales ) {  
			elto.setLabel(postags.get(i) + feats.get(i));
			i++;
		}	
		return true;
	}	

	/**
	 * Loads every tree from one file through Corpus. For each sentence it numbers the terminals
	 * from 1 and the non-terminals again from 1, in the order the tree methods return them.
	 */
	public static List<Tree<String>> readCorpus(String path) throws Throwable {
		Corpus corpusG = new Corpus(path, Corpus.TreeBankType.SINGLEFILE, 1.0, true);
		List<Tree<String>> corpus = corpusG.getTrainTrees();
		for (int i = 0; i  <  corpus.size();  i++) { 
			Tree<String> sentence = corpus.get(i);
			List<Tree<String>> terminals = sentence.getTerminals();
			int pos = 1;
			for (Tree<String> elto : terminals ) {  
				elto.setPosition(pos);
				pos++;
			}
			List<Tree<String>> nonterminals = sentence.getNonTerminals();
			pos = 1;
			for (Tree<String> elto : nonterminals) {
				elto.setPosition(pos);
				pos++;
			}
		}
		return corpus;
	}	


	/**
	 * The output is opened before the trees are read, so an existing output file is truncated even
	 * if loading fails.
	 */
	public static void mergeTop(File input1, File output, String trainSet) throws Throwable {

		BufferedReader br1 = new BufferedReader( new InputStreamReader (new FileInputStream (input1), "UTF-8"));
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));

		List<Tree<String>> corpus = readCorpus(trainSet);
		for (int sent = 0; sent < corpus.size();  sent++) {
			if (addInfo(br1,corpus.get(sent))){
			} else {
				break;
			}
		}
		for (Tree<String> elto : corpus) {
			pw.write((elto.toString())+"\n");
		}


		pw.flush();
		pw.close();
		br1.close();
	}


	/**
	 * Processes the dev, test and train splits. Each call pairs a .conll file with the .trees file
	 * of the same split and writes a .treesa file.
	 */
	public static void main(String[] args) throws Throwable {

		String lang = "datasets/REAL/swedishwofeats/swedishwofeats";

		String f1,f2,r;
		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_dev.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_dev.trees";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_dev.treesa";
		mergeTop(new File(f1),new File(r), f2);

		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test.trees";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test.treesa";
		mergeTop(new File(f1),new File(r), f2);
		
		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_train.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_train.trees";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_train.treesa";
		mergeTop(new File(f1),new File(r), f2);
		

	}

}
