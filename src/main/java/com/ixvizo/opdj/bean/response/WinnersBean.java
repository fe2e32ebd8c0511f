package com.ixvizo.opdj.bean.response;

import com.ixvizo.opdj.bean.Winners;

import java.util.List;

/**
 * Extends ResponBean with a list of Winners as data, null until it is set.
 */
public class WinnersBean extends ResponBean{
    public List<Winners> data;
}
