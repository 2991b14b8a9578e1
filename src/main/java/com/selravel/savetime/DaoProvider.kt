package com.selravel.savetime

interface DaoProvider {
    /**
     * Single-method contract; implementers supply the object callers use as their DAO.
     */
    fun provideDao(): NavGraphBuilderHost
}
