package com.lanvenex.aiagent.function.skill;

/**
 * A voice skill shown in the skill detail view: its name and the phrases that start it.
 */
public class SkillInfo {
    public String name;
    public String[] phrases;
}
