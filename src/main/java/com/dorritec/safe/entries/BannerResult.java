package com.dorritec.safe.entries;

public class BannerResult extends Result {

}
