package com.tencent.tads.report;

public class BodyAppendTask {
}
