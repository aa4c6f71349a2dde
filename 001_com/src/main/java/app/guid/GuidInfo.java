package app.guid;

public class GuidInfo {
}
