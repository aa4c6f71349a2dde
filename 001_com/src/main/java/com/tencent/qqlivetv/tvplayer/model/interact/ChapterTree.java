package com.tencent.qqlivetv.tvplayer.model.interact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one chapter of an interactive story and their interaction points.
 */
public class ChapterTree {
    public String chapterId;
    public StoryInfo storyInfo;
    public ArrayList<StoryChoice> choices;
    public ArrayList<StoryNode> nodes;

    /**
     * Adds the choices and interaction points of the other tree this one lacks (by id), and takes
     * its story info when this one has none.
     */
    public void mergeFrom(ChapterTree other) {
        if (other == null) {
            return;
        }
        if (storyInfo == null) {
            storyInfo = other.storyInfo;
        }
        if (choices == null) {
            choices = new ArrayList<>();
        }
        if (other.choices != null) {
            for (StoryChoice choice : new ArrayList<>(other.choices)) {
                if (choice == null) {
                    continue;
                }
                if (choice.owner != this && findChoice(choice.choiceId) == null) {
                    choices.add(choice);
                }
                choice.owner = this;
            }
        }
        if (other.nodes != null) {
            if (nodes == null) {
                nodes = new ArrayList<>();
            }
            for (StoryNode node : new ArrayList<>(other.nodes)) {
                if (node != null && findNode(node.id) == null) {
                    nodes.add(node);
                }
            }
        }
    }

    public StoryChoice findChoice(String choiceId) {
        if (choices != null && !TextUtils.isEmpty(choiceId)) {
            for (StoryChoice choice : choices) {
                if (choice != null && TextUtils.equals(choiceId, choice.choiceId)) {
                    return choice;
                }
            }
        }
        return null;
    }

    public StoryChoice findChoiceById(String choiceId) {
        return findChoice(choiceId);
    }

    public StoryNode findNode(String nodeId) {
        if (nodes != null && !TextUtils.isEmpty(nodeId)) {
            for (StoryNode node : nodes) {
                if (node != null && TextUtils.equals(nodeId, node.id)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * The interaction points of the ids that this tree has, in the order of the ids.
     */
    public ArrayList<StoryNode> findNodes(List<String> nodeIds) {
        ArrayList<StoryNode> result = new ArrayList<>();
        if (nodeIds != null) {
            for (String id : nodeIds) {
                StoryNode node = findNode(id);
                if (node != null) {
                    result.add(node);
                }
            }
        }
        return result;
    }
}
