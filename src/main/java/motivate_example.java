/**
 * Class whose main method does nothing when run.
 */
public class motivate_example {
    public static void main(String[] args){
    }
}
