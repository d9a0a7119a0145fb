/*
 * Server counterpart of HonorClientControl. handle reads one operation code byte, decodes the
 * arguments in the order the client writes them, calls the wrapped HonorControl, and writes the
 * reply. Mutations reply with a success flag, followed by the new id for a successful create or by
 * the HonorException message on failure; queries write their result directly. Each case closes the
 * input after reading and the output after writing, and the finally block closes both again. An
 * IOException is logged and not rethrown, so the caller of handle does not see it.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.transfer.AwardIO;
import com.elvovex.lib.data.honor.transfer.AwardListIO;
import com.elvovex.lib.data.honor.transfer.RewardIO;
import com.elvovex.lib.data.honor.transfer.RewardListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic honor handler that works with any transport.
 */
public class HonorHandlerControl implements IOHandler {

	/**
	 * Used only to record IOExceptions caught in handle.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * Every decoded request is passed to this control.
	 */
	private HonorControl control;
	
	public HonorHandlerControl(HonorControl control) {
		this.control = control;
	}
	
	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// read method
			int method = input.readByte();
			switch (method) {
				case 0: {
					// input
					Logon logon = LogonIO.read(input);
					Award award = AwardIO.read(input);
					// The input is closed once all arguments are read, before the control runs.
					input.close();

					// call
					try { 
						control.createAward(logon, award);
						output.writeBool(true);
						// Written after createAward returns, so it carries whatever id the control
						// set on the decoded award.
						output.writeLong(award.getId());
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
				
					break;
				}
				case 1: {
					// input
					Logon logon = LogonIO.read(input);
					Award award = AwardIO.read(input);
					input.close();

					// call
					try { 
						control.updateAward(logon, award);
						output.writeBool(true);
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();

					break;
				}
				case 2: {
					// input
					Logon logon = LogonIO.read(input);
					Award award = AwardIO.read(input);
					input.close();

					// call
					try { 
						control.removeAward(logon, award);
						output.writeBool(true);
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();

					break;
				}
				case 3: {
					// input
					Logon logon = LogonIO.read(input);
					long start  = input.readLong();
					long limit  = input.readLong();
					input.close();

					// output
					AwardListIO.write(output, control.getAwardList(logon, start, limit));
					output.close();

					break;
				}
				case 4: {
					// input
					Logon logon = LogonIO.read(input);
					input.close();

					// output
					output.writeLong(control.getAwardSize(logon));
					output.close();

					break;
				}
				case 5: {
					// input
					Logon logon = LogonIO.read(input);
					Reward reward = RewardIO.read(input);
					input.close();

					// call
					try { 
						control.createReward(logon, reward);
						output.writeBool(true);
						output.writeLong(reward.getId());
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();

					break;
				}
				case 6: {
					// input
					Logon logon = LogonIO.read(input);
					Reward reward = RewardIO.read(input);
					input.close();

					// call
					try { 
						control.updateReward(logon, reward);
						output.writeBool(true);
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();

					break;
				}
				case 7: {
					// input
					Logon logon = LogonIO.read(input);
					Reward reward = RewardIO.read(input);
					input.close();

					// call
					try { 
						control.removeReward(logon, reward);
						output.writeBool(true);
					} catch (HonorException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();

					break;
				}
				case 8: {
					// input
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					long start  = input.readLong();
					long limit  = input.readLong();
					input.close();

					// output
					RewardListIO.write(output, control.getRewardList(logon, account, start, limit));
					output.close();

					break;
				}
				case 9: {
					// input
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					input.close();

					// output
					output.writeLong(control.getRewardSize(logon, account));
					output.close();

					break;
				}
				case 10: {
					// input
					Logon logon = LogonIO.read(input);
					Award award = AwardIO.read(input);
					long start  = input.readLong();
					long limit  = input.readLong();
					input.close();

					// output
					RewardListIO.write(output, control.getRewardList(logon, award, start, limit));
					output.close();

					break;
				}
				case 11: {
					// input
					Logon logon = LogonIO.read(input);
					Award award = AwardIO.read(input);
					input.close();

					// output
					output.writeLong(control.getRewardSize(logon, award));
					output.close();

					break;
				}
				default:
					// RuntimeException is not caught by the IOException handler, so it propagates
					// to the caller of handle after the finally block has closed both streams.
					throw new RuntimeException("Method not implemented: " + method);
			}

		} catch (IOException e) {
			// The failure is logged and swallowed; the peer sees only whatever was written before
			// the error.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// Runs on every path and closes both streams again, even after a case has already
			// closed them.
			IOUtil.closeResources(input, output);
		}
	}

}
