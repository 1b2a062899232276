package com.dorritec.safe.entries;

public class FleaMarketDetailInfo extends Result {

}
