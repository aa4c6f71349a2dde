package com.tencent.adcore.report;

public class ReportManager {
}
