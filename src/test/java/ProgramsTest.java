/*
 * Tests for the project's preprocessing programs (Preprocess, addPOS2tree, conv, enumerateExport),
 * each writing small UTF-8 inputs, running one step and comparing the output file or a static
 * field with an exact expected value. Flags are static fields set by reflection before the call,
 * and conv's heads map is read the same way afterwards. The TemporaryFolder rule gives each test a
 * fresh directory, except the enumerateExport test, which works in DISCOHN under the working
 * directory.
 */
import static org.junit.Assert.assertEquals;

import edu.berkeley.nlp.syntax.Tree;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent directories so names with subfolders work, and writes UTF-8 so words such as
	 * cät, dög and Bäume survive the round trip.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The fields are static, so callers pass null to get or set, and a value set here stays for
	 * later tests in the same JVM.
	 */
	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void preprocessMergesSimpleAndComplexAsMainDoes() throws Throwable {
		field(Preprocess.class, "fined").set(null, true);
		field(Preprocess.class, "simple").set(null, true);
		File simple = write("s.conll", "1\ta\ta\tA\tA\ta\t2\tdet\t_\t_\n2\tb\tb\tB\tB\tb\t0\troot\t_\t_\n\n"
				+ "1\tc\tc\tC\tC\tc\t0\tmain\t_\t_\n\n");
		File complex = write("c.conll", "1\tThe\tthe\tD\tDT\tdef\t9\tx\t_\t_\n2\tcät\tcat\tN\tNN\tsg\t9\tx\t_\t_\n\n"
				+ "1\t-LRB-\t-RRB-\tP\tPU\tp\t9\tx\t_\t_\n\n");
		File out = new File(tmp.getRoot(), "merged.conll");
		// Each output row takes word and lemma from the complex file and head and relation from
		// the simple one; both tag columns hold the fine tag and features become "_": row 1 gives
		// The, the, DT, DT, _, 2, det.
		Preprocess.mergeTop(simple, complex, out);
		assertEquals("1\tThe\tthe\tDT\tDT\t_\t2\tdet\t_\t_\n2\tcät\tcat\tNN\tNN\t_\t0\troot\t_\t_\n\n"
				+ "1\t(\t)\tPU\tPU\t_\t0\tmain\t_\t_\n\n", read(out));
	}

	@Test
	public void addPOS2treeRelabelsPreterminalsAndKeepsTreesPastTheConll() throws Throwable {
		File conll = write("t.conll", "1\tx\t(\tD\tDT\tf1\t2\tdet\n2\tx\tdög\tN\tNN\tf2\t0\troot\n\n");
		File trees = write("t.trees", "( (NP (X a) (Y b)) )\n( (NP (Z c)) )\n");
		File out = new File(tmp.getRoot(), "t.treesa");
		addPOS2tree.mergeTop(conll, out, trees.getPath());
		// The CoNLL file holds one sentence, so only the first tree is relabelled; the second tree
		// only gains its ROOT label.
		assertEquals("(ROOT (NP (DT##lem=-LRB-|f1## a) (NN##lem=dög|f2## b)))\n(ROOT (NP (Z c)))\n", read(out));
	}

	@Test
	public void convCopiesConllAndCollectsHeadPathsAsMainDoes() throws Throwable {
		field(conv.class, "windex").set(null, true);
		File conll = write("h.conll", "1\tÁ\ta\tDT\tDT\t_\t2\tdet\n2\tdog\tdog\tNN\tNN\t_\t3\tsubj\n"
				+ "3\tbarks\tbark\tVBZ\tVBZ\t_\t0\tmain\n\n"
				+ "1\tThe\tthe\tDT\tDT\t_\t2\tdet\n2\tcat\tcat\tNN\tNN\t_\t3\tsubj\n3\tsees\tsee\tVBZ\tVBZ\t_\t0\tmain\n"
				+ "4\tthe\tthe\tDT\tDT\t_\t5\tdet\n5\tdog\tdog\tNN\tNN\t_\t3\tobj\n\n");
		File trees = write("h.trees", "( (S (NP (DT Á) (NN dog)) (VP (VBZ barks))) )\n"
				+ "( (S (NP (DT The) (NN cat)) (VP (VBZ sees) (NP (DT the) (NN dog)))) )\n");
		File out = new File(tmp.getRoot(), "ha.conll");
		conv.mergeTop(conll, out, trees.getPath());
		String copy = read(out);
		assertEquals("1\tÁ\ta\tDT\tDT\t_\t2\tdet\t_\t_", copy.split("\n")[0]);
		assertEquals("3\tbarks\tbark\tVBZ\tVBZ\t_\t0\tROOT\t_\t_", copy.split("\n")[2]);
		// Ten lines plus a final newline: three rows, a blank, five rows, a blank, then the empty
		// piece that split with limit -1 keeps.
		assertEquals(11, copy.split("\n", -1).length);
		assertEquals(Map.of("NP", List.of("NN"), "S", List.of("NP", "VBZ", "VP"), "VP", List.of("VBZ", "NP"),
				"ROOT", List.of("S")), field(conv.class, "heads").get(null));
	}

	@Test
	public void convFindsLowestPhraseCoveringTheDependentItself() throws Throwable {
		File trees = write("l.trees", "( (S (NP (NNS dogs)) (VP (VBD saw) (NP (NNS dogs)))) )\n"
				+ "( (S (NP-SBJ (DT The) (NN cat)) (VP (VBZ sleeps))) )\n");
		List<Tree<String>> corpus = conv.readCorpus(trees.getPath());
		// Reading drops the unary NP above each NNS, and the root gets the label ROOT.
		assertEquals("(ROOT (S (NNS dogs) (VP (VBD saw) (NNS dogs))))", corpus.get(0).toString());
		List<Tree<String>> words = corpus.get(0).getTerminals();
		// The two leaves are both "dogs" but distinct objects, since Tree has no equals, so the
		// lowest covering node is S.
		assertEquals("S", conv.findCommonTreeWOindex(corpus.get(0), words.get(0), words.get(1)));
		words = corpus.get(1).getTerminals();
		// NP-SBJ is expected back as NP.
		assertEquals("NP", conv.findCommonTreeWOindex(corpus.get(1), words.get(0), words.get(1)));
	}

	@Test
	public void enumerateExportRenumbersSentenceMarkers() throws Throwable {
		File dir = new File("DISCOHN");
		dir.mkdirs();
		Files.write(new File(dir, "hntest.export").toPath(), Arrays.asList("#BOS 17 2 1070544990 0",
				"Bäume\tNN\t--\tNK\t500", "#EOS 17", "#BOS 42 1 x", "dog\tNN\t--\tHD\t0", "#EOS 42"));
		enumerateExport.main(new String[0]);
		// Each sentence's numbers become 1 and 2 in order, and the rest of each #BOS line is
		// dropped.
		assertEquals("#BOS 1\nBäume\tNN\t--\tNK\t500\n#EOS 1\n#BOS 2\ndog\tNN\t--\tHD\t0\n#EOS 2\n",
				read(new File(dir, "hntest.ENUM.export")));
	}
}
