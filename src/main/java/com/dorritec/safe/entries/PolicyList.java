package com.dorritec.safe.entries;

public class PolicyList extends Result {

}
