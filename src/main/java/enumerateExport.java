/*
 * Copies an export-format treebank file and replaces each "#BOS" or "#EOS" line with the marker
 * followed by a running sentence number starting at 1. All other lines pass through unchanged.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class enumerateExport {

	public static void main(String[] args) throws Throwable {

		String file = "DISCOHN/hntest.";
		String input = file+"export";
		String output = file+"ENUM.export";
		BufferedReader br1 = new BufferedReader( new InputStreamReader (new FileInputStream (input), "UTF-8"));
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));

		String linea1;		
		List<String> lines1 = new ArrayList<String>();

		int cont = 1;
		// Reading stops at the first blank line or end of file. The counter rises only after
		// "#EOS", so "#BOS 7" and its "#EOS 7" both become 1 for the first sentence, and the next
		// pair becomes 2. Text after a marker is dropped.
		while ( (linea1=br1.readLine()) != null && linea1.trim().length()>0 ) {
			StringTokenizer st = new StringTokenizer(linea1," ");
			String init = st.nextToken();
			
			// renumber sentence boundary markers
			if (init.compareTo("#BOS")==0 || init.compareTo("#EOS")==0) {
				pw.write(init+" "+cont+"\n");
			} else {
				pw.write(linea1+"\n");
			}
			if (init.compareTo("#EOS")==0) 
				cont++;
		}

		pw.flush();
		pw.close();		
		br1.close();

	}

}
