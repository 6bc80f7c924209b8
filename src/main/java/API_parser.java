/*
 * Converts Java source files into three text forms with Spoon and writes them to disk: a JSON AST
 * of the unnamed module, a fully qualified source print, and a print where method calls are
 * reduced to declaring type and signature. Each parse method builds a fresh Launcher and model
 * from one path, so a file is parsed again for every form. The batch methods walk one input folder
 * and write each form into a sibling folder under the same root, named after the source file; main
 * converts one fixed file, printing its qualified source and writing its JSON AST.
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

public class API_parser {
    /**
     * Read once at class load; it is the JVM's working directory, so the batch roots depend on
     * where the program is started.
     */
    public static String root_path = System.getProperty("user.dir");

    public static void main(String[] args)throws IOException{
        conver_single_file();
    }

    public static void conver_single_file() throws IOException{
        String path = "D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\main\\ad1.java";
        String dst_path_json = "D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\test\\";
        String dst_path_FQN = "D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\test\\";

        String code_fqn = Parser_3(path);

        System.out.println(code_fqn);

        String ast = Generate_AST(path);
        // Splits on either separator, so Windows and Linux paths both give the bare file name.
        String[] file_names = path.split("[\\\\/]");
        // For "Foo.java" this gives "Foo.json"; replace changes every ".java" in the name, not
        // only a final one.
        String file_name = file_names[file_names.length - 1].replace(".java", ".json");
        writeFile(ast, file_name, dst_path_json);
    }
    /**
     * Expects src/main/lib_parse/<FILE_NAME>/original_code under the working directory; the
     * Full_FQN, FQN and json_File folders must already exist, since nothing here creates them.
     */
    public static void convert_lib(String FILE_NAME) throws IOException {

        String rootPath = root_path + File.separator +"src"+File.separator+"main"+File.separator+"lib_parse"+File.separator+FILE_NAME;
        String input_path = rootPath + File.separator+"original_code";

        String Full_FQN = rootPath + File.separator+"Full_FQN"+ File.separator;
        String FQN = rootPath + File.separator+ "FQN"+File.separator;
        String Java_json = rootPath + File.separator+"json_File";

        File file = new File(input_path);
        File[] fs = file.listFiles();

        // A failure on one file prints its trace and path, and the loop goes on with the next
        // file; subfolders are skipped.
        for (File f : fs) {
            try {
                if (f.isFile()) {
                    String full_fqn = Parser_1(f.toString());
                    String code_fqn = Parser_3(f.toString()) ;
                    String ast = Generate_AST(f.toString());

                    String[] file_names = f.toString().split("[\\\\/]");
                    String json_file_name = file_names[file_names.length - 1].replace(".java", ".json");
                    writeFile(ast, json_file_name, Java_json);
                    // The two printed forms keep the source's own file name, so one input's
                    // outputs share a base name across the folders.
                    writeFile(full_fqn, file_names[file_names.length - 1], Full_FQN);
                    writeFile(code_fqn,file_names[file_names.length - 1],FQN);

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(f);

            }
        }
    }

    /**
     * Same flow as convert_lib, but rooted under src/main/SO-2; it writes only the JSON AST and
     * the fully qualified print, the latter into FQN_truth.
     */
    public static void convert_so(String FILE_NAME) throws IOException {
        String rootPath = root_path + File.separator +"src"+File.separator+"main"+ File.separator +"SO-2"+File.separator+FILE_NAME;
        String input_path = rootPath + File.separator+"original_code";
        String FQN = rootPath + File.separator+ "FQN_truth"+File.separator;
        String Java_json = rootPath +File.separator+ "json_File"+File.separator;

        File file = new File(input_path);
        File[] fs = file.listFiles();
        for (File f : fs) {

            try {
                if (f.isFile()) {
                    String code_fqn = Parser_3(f.toString()) ;
                    String ast = Generate_AST(f.toString());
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
     * Creates or overwrites dst_path/file_name with the content and one trailing line separator.
     * An IOException while opening the writer is printed and not rethrown, while one from
     * createNewFile, such as a missing folder, reaches the caller.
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
                    // A call whose target is itself a call recurses first, so a chain prints inner
                    // to outer joined by "###"; since super is never called, target text and
                    // arguments are left out.
                    if(invocation.getTarget() instanceof CtInvocation){
                        visitCtInvocation((CtInvocation<T>) invocation.getTarget());
                        tokenWriter.writeCodeSnippet("###");
                    }
                    // When the executable has no declaring type, "<unknown>" takes the place of
                    // the type name.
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
     * Returns "declaringType#signature" for every invocation a full scan finds; because super runs
     * first, calls nested in targets or arguments are listed before the call that holds them.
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
        // Only the unnamed module is converted, which is where Spoon puts types from source files
        // without a module descriptor.
        String unnamedModuleJson = jsonGenerator.getJSONasString(model.getUnnamedModule());

        return unnamedModuleJson;
    }

    public static String Parser_3(String file_path){
        Launcher launcher = new Launcher();
        launcher.getEnvironment().setPrettyPrintingMode(Environment.PRETTY_PRINTING_MODE.FULLYQUALIFIED);
        launcher.addInputResource(file_path);

        CtModel model = launcher.buildModel();

        // Types are joined by a blank line and the output ends with a newline.
        final String output = model.getAllTypes().stream().map(Object::toString).collect(Collectors.joining("\n\n", "", "\n"));
        return output;
    }
}
