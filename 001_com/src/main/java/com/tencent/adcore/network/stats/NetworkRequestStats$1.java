package com.tencent.adcore.network.stats;
