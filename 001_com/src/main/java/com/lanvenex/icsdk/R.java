package com.lanvenex.icsdk;

public final class R {
    private R() {}
}
