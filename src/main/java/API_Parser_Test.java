/*
 * Builds a Spoon model of Java source and turns it into text three ways:
 * "qualifiedName#simpleName" entries for every type reference a full scan finds, a pretty print
 * where each method call is reduced to its declaring type and signature, and a fully qualified
 * source print. Each method makes its own Launcher and model, so calls share no state. main runs
 * only test, which prints the qualified form of one fixed file to standard output.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import spoon.Launcher;
import spoon.compiler.Environment;
import spoon.reflect.CtModel;
import spoon.reflect.code.CtInvocation;
import spoon.reflect.declaration.CtModule;
import spoon.reflect.declaration.CtType;
import spoon.reflect.reference.CtTypeReference;
import spoon.reflect.visitor.CtScanner;
import spoon.reflect.visitor.DefaultJavaPrettyPrinter;
import spoon.reflect.visitor.DefaultTokenWriter;

public class API_Parser_Test {
    public static void main(String[] args) {
        test();
    }
    /**
     * Returns one entry per type reference in scan order, so a type used twice appears twice; a
     * reference to String gives "java.lang.String#String".
     */
    public static List<String> Parser (String file_path) {
        //build model from resource
        Launcher launcher= new Launcher();
        launcher.addInputResource(file_path);
        CtModel model = launcher.buildModel();

        List<String> list = new ArrayList<>();

        //scan model type references
        List<CtTypeReference<?>> references = new ArrayList<>();
        CtScanner scanner = new CtScanner() {
            @Override
            public <T> void visitCtTypeReference(final CtTypeReference<T> ref) {
                // Calling super first scans the reference's children, such as type arguments, so
                // in List<String> the String entry is added before the List one.
                super.visitCtTypeReference(ref);
                references.add(ref);
            }
        };
        // Scanning from every module's root package reaches all types in the model.
        model.getAllModules().stream().map(CtModule::getRootPackage).forEach(scanner::scan);
        System.out.println("\n==== METHOD LIST (SIGNATURES) ====\n");
        for (final CtTypeReference<?> reference : references) {
            String typeName = "";

            if (reference.getQualifiedName() != null) {
                typeName += reference.getQualifiedName();
            } else {
                typeName += "<unknown type>";
            }

            typeName += "#";


            typeName += reference.getSimpleName();
            list.add(typeName);
        }
        return list;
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
                    // For a chained call a.b().c(), the inner call is written first, then "###",
                    // then the outer one; the call's target and arguments are never printed
                    // because super is not called.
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
            // Each type gets a fresh writer and printer, and their outputs are joined with nothing
            // between them.
            return printer.prettyprint(it);
        });
        String output = map.collect(Collectors.joining());

        return(output);
    }
    public static void test(){

        Launcher launcher = new Launcher();
        // FULLYQUALIFIED mode makes toString write type names with their packages.
        launcher.getEnvironment().setPrettyPrintingMode(Environment.PRETTY_PRINTING_MODE.FULLYQUALIFIED);
        launcher.addInputResource("D:\\JAVA idea\\Java_project\\Spoon_tool_2\\src\\test\\Myclass.java");

        CtModel model = launcher.buildModel();

        // Types are separated by a blank line and the text ends with a newline: types A and B give
        // "A\n\nB\n".
        final String output = model.getAllTypes().stream().map(Object::toString).collect(Collectors.joining("\n\n", "", "\n"));

        System.out.println("\n==== OUTPUT ====\n");
        System.out.println(output);
    }
}
