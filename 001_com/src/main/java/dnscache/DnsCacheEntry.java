package dnscache;

public class DnsCacheEntry {
}
