/*
 * Merges two CoNLL-style files sentence by sentence into one ten-column file. The first file
 * supplies each token's index, head and dependency label, and the second supplies word form,
 * lemma, tag and features. mergeTop opens both inputs and the output as UTF-8 and calls addInfo
 * repeatedly; each call consumes one blank-line-terminated block from each reader and writes one
 * block. Two static flags, set by main before merging, choose which tag column is copied and
 * whether features are kept. Sentences and tokens are paired only by order, so both inputs must
 * list the same sentences in the same order.
 */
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

public class Preprocess {
	/**
	 * When true, column 5 of the second file fills both tag columns; otherwise column 4 does.
	 */
	private static boolean fined = false;
	/**
	 * When true, the feature column is written as "_" instead of copying column 6 of the second
	 * file.
	 */
	private static boolean simple = false;

	/**
	 * Reads one sentence from each reader, stopping at a blank line or end of input, and writes
	 * the merged block followed by a blank line. Returns false only when the first reader yields
	 * no lines, which ends the loop in mergeTop.
	 */
	public static boolean addInfo(BufferedReader br1,BufferedReader br2,PrintWriter pw) throws Throwable {

		List<String> linesR = new ArrayList<String>();

		String linea1,linea2;
		List<String> lines1 = new ArrayList<String>();
		while ( (linea1=br1.readLine()) != null && linea1.trim().length()>0 ) {
			lines1.add(linea1);
		}		

		List<String> lines2 = new ArrayList<String>();
		while ( (linea2=br2.readLine()) != null && linea2.trim().length()>0 ) {
			lines2.add(linea2);
		}		

		int sentenceLength1 = lines1.size();
		if (sentenceLength1==0) return false;

		// Lines are split on tabs, and StringTokenizer merges adjacent tabs, so an empty field
		// shifts later columns; a line with fewer than eight fields makes nextToken throw
		// NoSuchElementException. Line i of the first block is paired with line i of the second
		// block, which must have at least as many lines.
		for (int i=0; i<sentenceLength1; i++) {
			String curLine1 = lines1.get(i);

			StringTokenizer st1 = new StringTokenizer(curLine1,"\t");		
			String index = st1.nextToken();
			st1.nextToken();
			st1.nextToken();
			st1.nextToken();
			st1.nextToken();
			st1.nextToken();
			String head1 = st1.nextToken();
			String dep1 = st1.nextToken();

			String curLine2 = lines2.get(i);

			StringTokenizer st2 = new StringTokenizer(curLine2,"\t");		
			st2.nextToken();
			String word2 = st2.nextToken();
			String b2 = st2.nextToken();
			String c2 = st2.nextToken();
			String d2 = st2.nextToken();
			String e2 = st2.nextToken();
			st2.nextToken();
			st2.nextToken();

			// restore bracket tokens escaped in treebank style
			if (word2.compareTo("-LRB-")==0) word2="(";
			else if (word2.compareTo("-RRB-")==0) word2=")";
			else if (word2.compareTo("-LCB-")==0) word2="{";
			else if (word2.compareTo("-RCB-")==0) word2="}";
			else if (word2.compareTo("-LSB-")==0) word2="[";
			else if (word2.compareTo("-RSB-")==0) word2="]";

			// The lemma is unescaped the same way, so "-LSB-" becomes "[".
			if (b2.compareTo("-LRB-")==0) b2="(";
			else if (b2.compareTo("-RRB-")==0) b2=")";
			else if (b2.compareTo("-LCB-")==0) b2="{";
			else if (b2.compareTo("-RCB-")==0) b2="}";
			else if (b2.compareTo("-LSB-")==0) b2="[";
			else if (b2.compareTo("-RSB-")==0) b2="]";


			// Example with fined and simple both true, a second-file line "1 w l A B f x y" and
			// first-file head 2 with label L: the output is "1 w l B B _ 2 L _ _", with tabs
			// between the fields.
			if (!simple) {
				if (fined)
					linesR.add(index+"\t"+word2+"\t"+b2+"\t"+d2+"\t"+d2+"\t"+e2+"\t"+head1+"\t"+dep1+"\t_\t_");
				else 	
					linesR.add(index+"\t"+word2+"\t"+b2+"\t"+c2+"\t"+c2+"\t"+e2+"\t"+head1+"\t"+dep1+"\t_\t_");
			}
			else {
				if (fined)
					linesR.add(index+"\t"+word2+"\t"+b2+"\t"+d2+"\t"+d2+"\t_\t"+head1+"\t"+dep1+"\t_\t_");
				else 	
					linesR.add(index+"\t"+word2+"\t"+b2+"\t"+c2+"\t"+c2+"\t_\t"+head1+"\t"+dep1+"\t_\t_");
			}
		}

		for (int i=0; i<linesR.size(); i++) {
			pw.write(linesR.get(i));
			pw.write("\n");
		}
		pw.write("\n");
		return true;
	}

	/**
	 * The loop runs until addInfo finds an empty block in the first file. Because a block ends at
	 * the first blank line, two blank lines in a row also end the merge there.
	 */
	public static void mergeTop(File input1,File input2,File output) throws Throwable {

		BufferedReader br1 = new BufferedReader( new InputStreamReader (new FileInputStream (input1), "UTF-8"));
		BufferedReader br2 = new BufferedReader( new InputStreamReader (new FileInputStream (input2), "UTF-8"));
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));
		while (addInfo(br1,br2,pw));
		pw.flush();
		pw.close();
		br1.close();
		br2.close();
	}


	/**
	 * Sets both flags before merging the test, train and dev splits. Each output is named after
	 * the first input's prefix, and opening it truncates any existing file.
	 */
	public static void main(String[] args) throws Throwable {

		String lang = "dataSPMRL/swedish/swedish";
		fined=true;
		simple=true;
		String langold = "datasets/REAL/swedishwofeats/swedishreal";
		String f1,f2,r;
		
		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_test_simple.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_test_complex.conll";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_test.conll";
		mergeTop(new File(f1),new File(f2),new File(r));

		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_train_simple.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_train_complex.conll";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_train.conll";
		mergeTop(new File(f1),new File(f2),new File(r));

		f1 = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_dev_simple.conll";
		f2 = "/Users/user/Documents/workspace/BerkeleyParser/"+lang+"_dev_complex.conll";
		r = "/Users/user/Documents/workspace/BerkeleyParser/"+langold+"_dev.conll";
		mergeTop(new File(f1),new File(f2),new File(r));
		

	}

}
