package com.dorritec.safe.entries;

public class FleaMarketResultInfo extends Result {

}
