/*
 * Resolves simple slash-separated paths over a DOM tree. Each segment is a tag name matched
 * case-insensitively, with an optional "[n]" 1-based index or "[*]"; with no index the first match
 * is taken. The Document overloads start at count 1, skipping the first two split parts, so in
 * "/root/a/b" the root name is never checked. The Node overloads start at 0 and skip only the
 * first part, so "/title" finds the title child of the given node.
 */
package com.tencent.adcore.utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPathUtils {

    public static String selectText(Document doc, String xPath) {
        String[] nodes = xPath.split("/");
        Element element = doc.getDocumentElement();
        Node node = findChild(element, nodes, 1);
        // Null when no node matches or the node has no children.
        return getNodeText(node);
    }

    public static String[] selectTexts(Document doc, String xPath) {
        String[] nodes = xPath.split("/");
        Element element = doc.getDocumentElement();
        ArrayList<Node> parent = new ArrayList<Node>();
        parent.add(element);
        ArrayList<Node> list = findChildren(parent, nodes, 1);
        int total = list.size();
        // Entries are null for matched nodes without a first child.
        String[] r = new String[total];
        for (int i = 0; i < total; ++i) {
            r[i] = getNodeText(list.get(i));
        }
        return r;
    }

    public static ArrayList<Node> selectNodes(Document doc, String xPath) {
        String[] nodes = xPath.split("/");
        Element element = doc.getDocumentElement();
        ArrayList<Node> parent = new ArrayList<Node>();
        parent.add(element);
        return findChildren(parent, nodes, 1);
    }

    public static String selectText(Node element, String xPath) {
        String[] nodes = xPath.split("/");
        Node node = findChild(element, nodes, 0);
        return getNodeText(node);
    }

    public static ArrayList<Node> selectNodes(Node element, String xPath) {
        String[] nodes = xPath.split("/");
        ArrayList<Node> parent = new ArrayList<Node>();
        parent.add(element);
        return findChildren(parent, nodes, 0);
    }

    /**
     * Returns the first child's value: <a>hi</a> gives "hi", <a><b/></a> gives null (element
     * value), and leading whitespace text is returned as is.
     */
    private static String getNodeText(Node node) {
        if (node != null && node.getFirstChild() != null) {
            return node.getFirstChild().getNodeValue();
        }
        return null;
    }

    public static ArrayList<String> selectTexts(Node doc, String xPath) {
        ArrayList<Node> all = selectNodes(doc, xPath);
        ArrayList<String> texts = new ArrayList<String>();
        int total = all.size();
        for (int i = 0; i < total; ++i) {
            texts.add(getNodeText(all.get(i)));
        }
        return texts;
    }

    private static Node findChild(Node element, String[] nodes, int count) {
        if (element != null) {
            // The last segment has been consumed, so the current node is the result.
            if (count == nodes.length - 1) {
                return element;
            }
            String token = nodes[count + 1];
            String tagName = stripIndex(token);
            int index = parseIndex(token);
            // Counts same-named siblings from 1. A "[*]" index (-1) or 0 never equals k, so
            // single-node lookups return null for those.
            int k = 1;
            NodeList nList = element.getChildNodes();
            for (int i = 0; i < nList.getLength(); ++i) {
                Node cur = nList.item(i);
                if (cur.getNodeName().equalsIgnoreCase(tagName)) {
                    if (k == index) {
                        return findChild(cur, nodes, count + 1);
                    }
                    ++k;
                }
            }
        }
        return null;
    }

    /**
     * "a" gives 1, "a[2]" gives 2 and "a[*]" gives -1; a non-numeric index throws
     * NumberFormatException to the caller.
     */
    private static int parseIndex(String str) {
        int start = str.indexOf("[");
        int r = -1;
        if (start == -1) {
            r = 1;
        } else {
            int end = str.indexOf("]");
            String indexStr = str.substring(start + 1, end);
            if (indexStr.equals("*")) {
                r = -1;
            } else {
                r = Integer.parseInt(indexStr);
            }
        }
        return r;
    }

    /**
     * Walks one level per call over every node in the current set. A positive index takes only the
     * nth match under each parent; -1 takes all matches.
     */
    private static ArrayList<Node> findChildren(ArrayList<Node> element, String[] nodes, int count) {
        if (count == nodes.length - 1) {
            // Returns the list passed in, so a path with no further segments yields a list holding
            // just the start node.
            return element;
        }
        String token = nodes[count + 1];
        String tagName = stripIndex(token);
        int index = parseIndex(token);
        ArrayList<Node> found = new ArrayList<Node>();
        for (Node parent : element) {
            int k = 1;
            NodeList nList = parent.getChildNodes();
            for (int j = 0; j < nList.getLength(); ++j) {
                Node cur = nList.item(j);
                boolean isChild = cur.getNodeName().equalsIgnoreCase(tagName);
                if (isChild) {
                    if (index > 0) {
                        if (k == index) {
                            found.add(cur);
                            break;
                        } else {
                            ++k;
                        }
                    } else {
                        found.add(cur);
                    }
                }
            }
        }
        // Stops as soon as a level matches nothing and returns that empty list.
        if (found.size() > 0) {
            return findChildren(found, nodes, count + 1);
        }
        return found;
    }

    /**
     * "item[2]" becomes "item".
     */
    private static String stripIndex(String str) {
        int start = str.indexOf("[");
        if (start == -1) {
            return str;
        }
        return str.substring(0, start);
    }

}
