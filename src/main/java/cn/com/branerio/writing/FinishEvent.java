/*
 * Carries no data. An EventBus subscriber in HandwritingSignatureActivity finishes that activity
 * when it receives one.
 */
package cn.com.branerio.writing;

public class FinishEvent {}
