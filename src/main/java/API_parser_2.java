/*
 * Command-line batch converter that turns every source file in one folder into Spoon-based text
 * forms: a JSON AST, a fully qualified source print and, in one of its two modes, a print with
 * method calls reduced to declaring type and signature. main picks the mode from args[0]: a path
 * containing "codeSnippet" writes the JSON and the qualified print into FQN_truth, while any other
 * path also writes the reduced print into Full_FQN. Output folders are made before the loop, then
 * each method parses the file again with a fresh model, and results are written under the file's
 * own name.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import gumtree.spoon.builder.Json4SpoonGenerator;
import spoon.Launcher;
import spoon.compiler.Environment;
import spoon.reflect.CtModel;
import spoon.reflect.code.CtInvocation;
import spoon.reflect.declaration.CtModule;
import spoon.reflect.declaration.CtType;
import spoon.reflect.visitor.CtScanner;
import spoon.reflect.visitor.DefaultJavaPrettyPrinter;
import spoon.reflect.visitor.DefaultTokenWriter;

public class API_parser_2 {

    public static void main(String[] args)throws IOException{

        // With no argument this throws ArrayIndexOutOfBoundsException.
        String path =args[0];

        // A plain substring test on the whole path, so any folder name containing "codeSnippet"
        // selects convert_so.
        if(path.contains("codeSnippet")){
            convert_so(path);
        }
        else{
            convert_lib(path);
        }
    }
    public static void convert_lib(String rootPath) throws IOException {

        System.out.println(rootPath+ "FQN annotation in the fine tuning phrase");




        // The root is used as given, so a relative root is resolved from the working directory.
        String input_path = rootPath + File.separator+"original_code";

        String Full_FQN = rootPath + File.separator+"Full_FQN";
        String FQN = rootPath + File.separator+ "FQN";
        String Java_json = rootPath + File.separator+"json_File";

        // Folders are made before any write so writeFile can create files in them; mkdir makes
        // only the last level, so rootPath itself must already exist.
        director_mak(Full_FQN);
        director_mak(FQN);
        director_mak(Java_json);

        File file = new File(input_path);
        File[] fs = file.listFiles();

        // Each regular file is converted in turn; an exception stops only that file, printing its
        // trace and path, and subfolders of original_code are skipped.
        for (File f : fs) {
            try {
                if (f.isFile()) {
                    String full_fqn = Parser_1(f.toString());
                    String code_fqn = Parser_3(f.toString()) ;
                    String ast = Generate_AST(f.toString());

                    // For "src/Foo.java" the JSON file is "Foo.json", while the two printed forms
                    // keep "Foo.java".
                    String[] file_names = f.toString().split("[\\\\/]");
                    String json_file_name = file_names[file_names.length - 1].replace(".java", ".json");
                    writeFile(ast, json_file_name, Java_json);
                    writeFile(full_fqn, file_names[file_names.length - 1], Full_FQN);
                    writeFile(code_fqn,file_names[file_names.length - 1],FQN);

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(f);

            }
        }
    }

    public static void convert_so(String rootPath) throws IOException {

        System.out.println(rootPath+ "get the ground truth");

        // Snippet mode reads from original_java, not original_code as library mode does.
        String input_path = rootPath + File.separator+"original_java";
        String FQN = rootPath + File.separator + "FQN_truth"+File.separator;
        String Java_json = rootPath + File.separator + "json_File"+File.separator;

        director_mak(FQN);
        director_mak(Java_json);

        File file = new File(input_path);
        File[] fs = file.listFiles();
        for (File f : fs) {

            try {
                if (f.isFile()) {
                    String code_fqn = Parser_3(f.toString()) ;
                    String ast = Generate_AST(f.toString());
                    // Splits on either separator, so Windows and Linux paths both give the bare file name.
                    String[] file_names = f.toString().split("[\\\\/]");
                    String json_file_name = file_names[file_names.length - 1].replace(".java", ".json");
                    writeFile(ast, json_file_name, Java_json);
                    writeFile(code_fqn,file_names[file_names.length - 1],FQN);

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(f);

            }
        }
    }

    /**
     * Makes one directory level with mkdir and prints whether it was made. A path that already
     * exists, even as a regular file, takes the "Director exist" branch.
     */
    public static void director_mak(String director_name){
        File file = new File(director_name);

        // A missing path is never a directory, so this holds just when the path does not exist.
        if (!file.exists() && !file.isDirectory()) {
            System.out.println(director_name + "  Create director");
            file.mkdir();
        } else {
            System.out.println(director_name + "  Director exist");
        }
    }
    /**
     * Overwrites any file of that name; the content is followed by one line separator.
     */
    public static void writeFile(String content, String file_name,String dst_path) throws IOException {
        File file = new File(dst_path + File.separator + file_name);

        file.createNewFile();

        try{
            FileWriter fw = new FileWriter(file);

            PrintWriter out = new PrintWriter(fw);

            out.write(content);
            out.println();

            fw.close();
            out.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }
    public static String Parser_1(String file_path) {


        Launcher launcher = new Launcher();
        launcher.addInputResource(file_path);
        launcher.buildModel();
        CtModel model = launcher.getModel();
        Stream<CtType<?>> stream = model.getAllTypes().stream();
        Stream<String> map = stream.map(it -> {
            DefaultTokenWriter tokenWriter = new DefaultTokenWriter();
            DefaultJavaPrettyPrinter printer = new DefaultJavaPrettyPrinter(launcher.getEnvironment()) {
                @Override
                public <T> void visitCtInvocation(CtInvocation<T> invocation) {
                    // Recursing on a call-valued target prints a.b().c() as b's declaring type and
                    // signature, then "###", then c's; target text and arguments never appear,
                    // since super is not called.
                    if(invocation.getTarget() instanceof CtInvocation){
                        visitCtInvocation((CtInvocation<T>) invocation.getTarget());
                        tokenWriter.writeCodeSnippet("###");
                    }
                    if (invocation.getExecutable().getDeclaringType() == null) {
                        tokenWriter.writeCodeSnippet("<unknown>");
                    } else {
                        tokenWriter.writeCodeSnippet(invocation.getExecutable().getDeclaringType().getQualifiedName());
                    }
                    tokenWriter.writeCodeSnippet(".");
                    tokenWriter.writeCodeSnippet(invocation.getExecutable().getSignature());
                }
            };
            printer.setPrinterTokenWriter(tokenWriter);
            return printer.prettyprint(it);
        });
        String output = map.collect(Collectors.joining());

        return(output);
    }
    /**
     * Lists "declaringType#signature" for each invocation, with inner calls before the calls that
     * contain them.
     */
    public static List<String> Parser_2 (String file_path) {
        //build model from resource
        Launcher launcher= new Launcher();
        launcher.addInputResource(file_path);
        CtModel model = launcher.buildModel();

        List<String> list = new ArrayList<>();

        //scan model method invocation
        List<CtInvocation<?>> invocations = new ArrayList<>();
        CtScanner scanner = new CtScanner() {
            @Override
            public <T> void visitCtInvocation(final CtInvocation<T> invocation) {
                super.visitCtInvocation(invocation);
                invocations.add(invocation);
            }
        };
        model.getAllModules().stream().map(CtModule::getRootPackage).forEach(scanner::scan);
        for (final CtInvocation<?> invocation : invocations) {
            String methodName = "";

            if (invocation.getExecutable().getDeclaringType() != null) {
                methodName += invocation.getExecutable().getDeclaringType().getQualifiedName();
            } else {
                methodName += "<unknown type>";
            }

            methodName += "#";


            methodName += invocation.getExecutable().getSignature();
            list.add(methodName);
        }
        return list;
    }

    public static String Generate_AST(String file_path) {
        Launcher launcher= new Launcher();
        launcher.addInputResource(file_path);
        CtModel model = launcher.buildModel();
        Json4SpoonGenerator jsonGenerator = new Json4SpoonGenerator();
        // The gumtree-spoon generator serialises the unnamed module's tree to one JSON string.
        String unnamedModuleJson = jsonGenerator.getJSONasString(model.getUnnamedModule());

        return unnamedModuleJson;
    }

    public static String Parser_3(String file_path){
        Launcher launcher = new Launcher();
        // FULLYQUALIFIED mode prints every type name with its package, which gives the form
        // written to the FQN folders.
        launcher.getEnvironment().setPrettyPrintingMode(Environment.PRETTY_PRINTING_MODE.FULLYQUALIFIED);
        launcher.addInputResource(file_path);

        CtModel model = launcher.buildModel();

        // Types are joined by a blank line with a final newline: two types give
        // "first\n\nsecond\n".
        final String output = model.getAllTypes().stream().map(Object::toString).collect(Collectors.joining("\n\n", "", "\n"));
        return output;
    }
}
