/*
 * Tests run each command-line entry point and parser method on one fixed Java source and check
 * what comes out by looking for substrings. Each test writes that source into its own directory
 * with source(), calls the code under test, and then reads back the files it wrote with read() or
 * the text it printed, captured by stdout(). API_parser.root_path is static state, and one test
 * sets it before calling convert_lib and convert_so.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * One test per job; surefire runs them in target/test-work, so relative paths land there.
 */
public class JobsTest {
    /**
     * The source holds a generic field, a chained call, a call to an undeclared method and a
     * second top-level class, so the assertions can check name qualification, chain joining,
     * unknown marking and type separation.
     */
    static final String SOURCE = "import java.util.*;\n"
            + "public class A {\n"
            + "    List<String> names = new ArrayList<>();\n"
            + "    void run() {\n"
            + "        names.add(\"x\");\n"
            + "        String s = new StringBuilder().append(\"a\").toString();\n"
            + "        missing();\n"
            + "    }\n"
            + "}\n"
            + "class B {}\n";

    /** Writes A.java into dir; its top folder is emptied first, so no output of an earlier run is read. */
    static Path source(String dir) throws IOException {
        // getName(0) keeps only the first path element, for example "lib" from
        // "lib/original_code", so the test's whole root is wiped and not only the leaf directory.
        Path top = Path.of(dir).getName(0);
        if (Files.exists(top)) {
            try (Stream<Path> old = Files.walk(top)) {
                // Reverse order visits children before their parents, because File.delete cannot
                // remove a directory that still has entries; its boolean results are not checked.
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // createDirectories also succeeds when the directory already exists.
        Path file = Files.createDirectories(Path.of(dir)).resolve("A.java");
        Files.writeString(file, SOURCE);
        return file;
    }

    static String stdout(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            run.run();
        } finally {
            // Restoring in finally keeps later tests printing to the real console even if the
            // runnable throws.
            System.setOut(old);
        }
        return bytes.toString();
    }

    static String read(String path) throws IOException {
        return Files.readString(Path.of(path));
    }

    @Test
    void getAstWritesJsonBesideTheSource() throws IOException {
        source("ast/a.java.d");
        // The only argument is the source path, and the JSON is expected under the same name with
        // .json in the same folder.
        Get_AST.main(new String[] {"ast/a.java.d/A.java"});
        assertTrue(read("ast/a.java.d/A.json").contains("\"label\": \"A\""));
    }

    @Test
    void libraryRootWritesThreeOutputs() throws IOException {
        source("lib/original_code");
        // Only the root is passed, so the entry point must find original_code itself and write
        // FQN, Full_FQN and json_File next to it.
        API_parser_2.main(new String[] {"lib"});
        assertTrue(read("lib/FQN/A.java").contains("java.util.List<java.lang.String>"));
        assertTrue(read("lib/Full_FQN/A.java").contains("java.util.List.add(java.lang.Object)"));
        assertTrue(read("lib/json_File/A.json").contains("\"label\": \"A\""));
    }

    @Test
    void codeSnippetRootWritesGroundTruth() throws IOException {
        source("codeSnippet/original_java");
        // With a codeSnippet root, the expected input folder is original_java and the qualified
        // output goes to FQN_truth.
        API_parser_2.main(new String[] {"codeSnippet"});
        assertTrue(read("codeSnippet/FQN_truth/A.java").contains("java.util.List<java.lang.String>"));
        assertTrue(read("codeSnippet/json_File/A.json").contains("\"label\": \"A\""));
    }

    @Test
    void convertLibAndSoReadUnderRootPath() throws IOException {
        // A relative root is read from the working directory, not from the file system root.
        API_parser.root_path = "root";
        String lib = "root/src/main/lib_parse/L/";
        String so = "root/src/main/SO-2/S/";
        Path file = source(lib + "original_code");
        // The output folders are created first so that convert_lib and convert_so find every
        // target directory.
        for (String dir : new String[] {lib + "Full_FQN", lib + "FQN", lib + "json_File", so + "FQN_truth", so + "json_File", so + "original_code"}) {
            Files.createDirectories(Path.of(dir));
        }
        // Files.copy fails if the target exists, and source() has just wiped "root", so the copy
        // always starts clean.
        Files.copy(file, Path.of(so + "original_code/A.java"));
        API_parser.convert_lib("L");
        API_parser.convert_so("S");
        assertTrue(read(lib + "FQN/A.java").contains("java.util.List<java.lang.String>"));
        assertTrue(read(lib + "Full_FQN/A.java").contains("java.util.List.add(java.lang.Object)"));
        assertTrue(read(lib + "json_File/A.json").contains("\"label\": \"A\""));
        assertTrue(read(so + "FQN_truth/A.java").contains("java.util.List<java.lang.String>"));
        assertTrue(read(so + "json_File/A.json").contains("\"label\": \"A\""));
    }

    @Test
    void singleFileConversionUsesTheFixedPaths() throws IOException {
        // main gets no arguments here, so it must read and write these fixed locations.
        String dst = "D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\test\\";
        Files.writeString(Path.of("D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\main\\ad1.java"), SOURCE);
        Files.createDirectories(Path.of(dst));
        // Deleting the old JSON makes the assertion read output from this run only.
        Files.deleteIfExists(Path.of(dst + "/ad1.json"));
        String out = stdout(() -> {
            try {
                API_parser.main(new String[0]);
            } catch (IOException e) {
                // Runnable cannot throw the checked IOException, so it is wrapped.
                throw new RuntimeException(e);
            }
        });
        assertTrue(out.contains("java.util.List<java.lang.String>"));
        assertTrue(read(dst + "/ad1.json").contains("\"label\": \"A\""));
    }

    @Test
    void testProgramPrintsTheFixedFileQualified() throws IOException {
        Files.writeString(Path.of("D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\test\\Myclass.java"), SOURCE);
        String out = stdout(() -> API_Parser_Test.main(new String[0]));
        assertTrue(out.contains("==== OUTPUT ===="));
        assertTrue(out.contains("java.util.List<java.lang.String>"));
    }

    @Test
    void parser3QualifiesNamesAndSeparatesTypes() throws IOException {
        String out = API_parser.Parser_3(source("p3").toString());
        assertTrue(out.contains("java.lang.String s = new java.lang.StringBuilder()"));
        assertTrue(out.contains("}\n\nclass B {}\n"));
    }

    @Test
    void parser1JoinsChainsAndMarksUnknown() throws IOException {
        String file = source("p1").toString();
        // Both implementations must give the same joined chain and unknown marker.
        for (String out : new String[] {API_parser.Parser_1(file), API_Parser_Test.Parser_1(file)}) {
            assertTrue(out.contains("java.lang.StringBuilder.append(java.lang.String)###java.lang.StringBuilder.toString()"));
            assertTrue(out.contains("<unknown>.missing()"));
        }
    }

    @Test
    void parser2ListsInnerCallsFirst() throws IOException {
        List<String> calls = API_parser.Parser_2(source("p2").toString());
        // The list must match exactly, in order and with duplicates, so the repeated Object
        // constructor entry and append coming before toString are both checked.
        assertEquals(List.of("java.lang.Object#java.lang.Object()", "java.util.List#add(java.lang.Object)",
                "java.lang.StringBuilder#append(java.lang.String)", "java.lang.StringBuilder#toString()",
                "<unknown type>#missing()", "java.lang.Object#java.lang.Object()"), calls);
    }

    @Test
    void typeReferencesListArgumentsBeforeHolder() throws IOException {
        List<String> refs = API_Parser_Test.Parser(source("refs").toString());
        int argument = refs.indexOf("java.lang.String#String");
        // The String argument reference must come directly before its List holder, which is the
        // order List<String> is expected to give.
        assertTrue(argument >= 0 && refs.get(argument + 1).equals("java.util.List#List"));
    }

    @Test
    void motivateExampleDoesNothing() {
        // An empty capture means main printed nothing.
        assertEquals("", stdout(() -> motivate_example.main(new String[0])));
    }
}
