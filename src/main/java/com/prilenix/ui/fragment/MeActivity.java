/*
 * Empty subclass of BaseFragment that adds no members or behavior.
 */
package com.prilenix.ui.fragment;

public class MeActivity extends BaseFragment{
}
