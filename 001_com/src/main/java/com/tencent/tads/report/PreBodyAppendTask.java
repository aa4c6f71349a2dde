package com.tencent.tads.report;

public class PreBodyAppendTask {
}
