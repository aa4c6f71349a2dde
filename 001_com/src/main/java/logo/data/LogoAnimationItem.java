package logo.data;

public class LogoAnimationItem {
}
