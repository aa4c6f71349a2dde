package com.tencent.qqlivetv.model.child.calc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Makes the sums of the parent check: a simple random expression whose answer has two digits, and
 * the digits offered to type it with.
 */
public class Calc {
    /** Answers run from 10 to 99, so they are always typed as two picks. */
    public static final int MIN_ANSWER = 10;
    public static final int MAX_ANSWER = 99;
    /** How many different digits are offered. */
    public static final int CHOICE_COUNT = 6;

    private static final Random sRandom = new Random();

    /**
     * A sum or product of two one-digit numbers (1 to 9), or a two-digit number minus a one-digit
     * one, drawn again until the answer has two digits.
     */
    public static BinaryOperatorNode genSimpleRandomBinaryOpNode() {
        Operator[] ops = Operator.values();
        while (true) {
            Operator op = ops[sRandom.nextInt(ops.length)];
            int left;
            int right = 1 + sRandom.nextInt(9);
            if (op == Operator.SUBTRACT) {
                left = MIN_ANSWER + sRandom.nextInt(MAX_ANSWER - MIN_ANSWER + 1);
            } else {
                left = 1 + sRandom.nextInt(9);
            }
            int value = op.apply(left, right);
            if (value >= MIN_ANSWER && value <= MAX_ANSWER) {
                return new BinaryOperatorNode(new NumberNode(left), new OperatorNode(op), new NumberNode(right));
            }
        }
    }

    /**
     * {@link #CHOICE_COUNT} different digits in random order, among them every digit of
     * {@code answer}.
     */
    public static List<Integer> genChoices(int answer) {
        List<Integer> choices = new ArrayList<Integer>();
        String digits = String.valueOf(Math.abs(answer));
        for (int i = 0; i < digits.length(); i++) {
            Integer digit = digits.charAt(i) - '0';
            if (!choices.contains(digit)) {
                choices.add(digit);
            }
        }
        List<Integer> others = new ArrayList<Integer>();
        for (int digit = 0; digit <= 9; digit++) {
            if (!choices.contains(digit)) {
                others.add(digit);
            }
        }
        Collections.shuffle(others, sRandom);
        for (int i = 0; i < others.size() && choices.size() < CHOICE_COUNT; i++) {
            choices.add(others.get(i));
        }
        Collections.shuffle(choices, sRandom);
        return choices;
    }
}
