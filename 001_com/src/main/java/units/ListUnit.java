package units;

public class ListUnit {
}
