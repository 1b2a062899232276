package com.dorritec.safe.entries;

public class PayslistList extends Result {

}
