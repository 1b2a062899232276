package com.dorritec.safe.entries;

public class NNPList extends Result {

}
