/*
 * Converts one Java file, named by the first command-line argument, into a JSON AST of its unnamed
 * module and writes it next to the source. The path goes from main through get_AST to the Spoon
 * build and then to writeFile; calls share no state.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import gumtree.spoon.builder.Json4SpoonGenerator;
import spoon.Launcher;
import spoon.reflect.CtModel;

public class Get_AST {
    public static void main(String[] args)throws IOException {
        /*
        single file conversion
         */
        String path =args[0];
        get_AST(path);
    }

    public static void get_AST(String path) throws IOException {

        String ast = Generate_AST(path);
        // The JSON goes beside the source: a ".java" extension at the end is dropped and ".json"
        // appended, e.g. "dir/A.java" becomes "dir/A.json" and "dir/A.txt" becomes "dir/A.txt.json".
        String output_path = path.replaceAll("\\.java$","") + ".json";
        writeFile(ast, output_path);
    }

    public static String Generate_AST(String file_path) {
        Launcher launcher= new Launcher();
        launcher.addInputResource(file_path);
        CtModel model = launcher.buildModel();
        Json4SpoonGenerator jsonGenerator = new Json4SpoonGenerator();
        String unnamedModuleJson = jsonGenerator.getJSONasString(model.getUnnamedModule());

        return unnamedModuleJson;
    }

    /**
     * Unlike the batch converters, this takes a full output path; an existing file is overwritten
     * and a line separator follows the JSON.
     */
    public static void writeFile(String content, String output_path) throws IOException {
        File file = new File(output_path);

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
}
