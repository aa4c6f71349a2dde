package app.compare;

public class LogoInfo2 {
}
