package com.tencent.qqlivetv.model.recommendationview;

// SKELETON
public class RecommendItem {
}
