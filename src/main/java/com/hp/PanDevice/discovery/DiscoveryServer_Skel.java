/*
 * Server-side RMI skeleton for DiscoveryServer. dispatch works out which of the four remote
 * methods a call names, reads its arguments, invokes that method on the target, and writes the
 * result back. A caller either sends an operation number, checked against the interface hash, or
 * sends a negative number plus a per-method hash.
 */
package com.hp.PanDevice.discovery;

public final class DiscoveryServer_Skel implements java.rmi.server.Skeleton {
    /**
     * Each entry's index is the opnum that dispatch switches on, so reordering entries without
     * changing the switch would route calls to the wrong method.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("byte discover(java.lang.String, boolean)[]"),
	new java.rmi.server.Operation("byte discover(java.lang.String, byte[])[]"),
	new java.rmi.server.Operation("java.lang.String getStatusMessage()"),
	new java.rmi.server.Operation("java.lang.String getVersion()")
    };
    
    private static final long interfaceHash = -580119258481325870L;
    
    /**
     * Returns a clone so callers cannot replace entries in the shared static table.
     */
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	    throws java.lang.Exception
    {
	// A negative opnum means the call names its method by hash, and an unknown hash is rejected as
	// an unmarshalling failure.
	if (opnum < 0) {
	    if (hash == 4599202208082844409L)
		opnum = 0;
	    else if (hash == -3469696476660574260L)
		opnum = 1;
	    else if (hash == -8395128431245281830L)
		opnum = 2;
	    else if (hash == -8081107751519807347L)
		opnum = 3;
	    else
		throw new java.rmi.UnmarshalException("invalid method hash");
	} else {
	    // A non-negative opnum is accepted only when the caller's interface hash matches, so a
	    // stub built for a differently shaped interface is refused.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	com.hp.PanDevice.discovery.DiscoveryServer server = (com.hp.PanDevice.discovery.DiscoveryServer) obj;
	switch (opnum) {
	case 0: // discover(String, boolean)
	{
	    java.lang.String $param_String_1;
	    boolean $param_boolean_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_boolean_2 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released in finally, before the server method runs, whether or not
		// unmarshalling succeeded.
		call.releaseInputStream();
	    }
	    byte[] $result = server.discover($param_String_1, $param_boolean_2);
	    try {
		// getResultStream(true) marks a normal return, and a null result from discover is written
		// as a null object.
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1: // discover(String, byte[])
	{
	    java.lang.String $param_String_1;
	    byte[] $param_arrayOf_byte_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_arrayOf_byte_2 = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    byte[] $result = server.discover($param_String_1, $param_arrayOf_byte_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2: // getStatusMessage()
	{
	    // Methods without arguments still release the input stream before invoking the server.
	    call.releaseInputStream();
	    java.lang.String $result = server.getStatusMessage();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3: // getVersion()
	{
	    call.releaseInputStream();
	    java.lang.String $result = server.getVersion();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Reached when a non-negative opnum above 3 passes the interface hash check.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
